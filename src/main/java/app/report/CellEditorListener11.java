/*
 * Handles events from the in-place Text editor that TableClickListener4 places over a table cell,
 * telling them apart by event type. Escape or losing focus discards the editor without saving.
 * Return copies the typed text into the cell, saves the row through the window, then reloads every
 * row and refreshes the table.
 */
package app.report;

import java.awt.Robot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener11 implements Listener
{
    private final Text text;
    private final TableItem item;
    private final int col;
    private final int selectedRow;
    private final String updParam1;
    private final String updParam2;
    private final String updParam3;
    private TableClickListener4 owner;
    
    @Override
    public final void handleEvent(final Event event) {
        if (event.type == SWT.FocusOut || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
            this.text.dispose();
            // For a Traverse event, clearing doit cancels the traversal, so Escape only closes the
            // editor and does not move focus elsewhere.
            event.doit = false;
        }
        else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
            // The text must be read before dispose, because the widget cannot be queried once it
            // is disposed.
            final String newValue = this.text.getText();
            this.text.dispose();
            this.item.setText(this.col, newValue);
            this.owner.window.table.getColumn(this.col).pack();
            // The three keys were read from columns 0, 2 and 3 when the editor opened, so they
            // describe the row as it was before this edit, even when the edited column is 2 or 3.
            this.owner.window.updateRow(this.selectedRow, this.updParam1,this.updParam2,this.updParam3);  
            // The reload replaces window.rows with a whole new list, and refreshTable then redraws
            // the table from it.
            this.owner.window.rows=this.owner.window.loadDataWithProgress();
            this.owner.window.refreshTable();
        }
        else if (event.type == SWT.FocusIn) {
            // press End so the caret moves to the end of the text
            try {
                final Robot robot = new Robot();
                robot.keyPress(35);
                robot.keyRelease(35);
            }
            catch (Exception ex) {}
        }
    }
    
    CellEditorListener11(final TableClickListener4 owner, final Text text, final TableItem item, final int col, final int selectedRow, final String updParam1, final String updParam2,final String updParam3) {
        this.owner = owner;
        this.text = text;
        this.item = item;
        this.col = col;
        this.selectedRow = selectedRow;
        this.updParam1 = updParam1;
        this.updParam2 = updParam2;
        this.updParam3 = updParam3;
    }
}
