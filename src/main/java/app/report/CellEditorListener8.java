/*
 * Handles focus and traversal events for the in-cell Text editor that CellEditorStarter opens over
 * one detail-table cell. Pressing Escape or losing focus discards the edit by disposing the
 * editor. Pressing Return writes the typed value into the TableItem, saves that row through the
 * window and reloads the detail rows, so the table then shows the stored data.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener8 implements Listener {
    private CellEditorStarter owner;

    private final Text text;

    private final TableItem item;

    private final int column;

    private final int row;

    /**
     * owner gives access to the window, and column and row locate the edited cell; the same pair
     * is used both for the item text and for saveDetailRow.
     */
    CellEditorListener8(final CellEditorStarter owner, final Text text, final TableItem item, final int column, final int row) {
        this.owner = owner;
        this.text = text;
        this.item = item;
        this.column = column;
        this.row = row;
    }

    public final void handleEvent(final Event event) {
        if (event.type != SWT.FocusOut) {
            if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE) {
                this.text.dispose();
                // Clearing doit cancels the default Escape traversal once the editor is gone.
                event.doit = false;
                return;
            }
            if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
                // The text must be read before dispose, because a disposed Text throws on getText.
                final String text = this.text.getText();
                this.text.dispose();
                this.item.setText(this.column, text);
                // Packing refits the column width to the new value before the row is saved and the
                // table is rebuilt.
                this.owner.window.detailTable.getColumn(this.column).pack();
                this.owner.window.saveDetailRow(this.row);
                this.owner.window.detailRows = this.owner.window.queryDetailRows();
                this.owner.window.loadDetails();
                return;
            }
            if (event.type == SWT.FocusIn) {
                // When the editor gains focus, the caret moves after the last character.
                this.text.setSelection(this.text.getText().length());
            }
        }
        else {
            this.text.dispose();
            event.doit = false;
        }
    }
}
