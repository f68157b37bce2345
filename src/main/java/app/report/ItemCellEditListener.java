/*
 * Commits or discards the in-place Text editor that CellClickListener6 opens on an item-table
 * cell. Escape or losing focus disposes it without saving. Return writes the text into the cell,
 * packs the column and saves the row through the form. A value that differs from the snapshot
 * taken before editing is written to the shift log.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class ItemCellEditListener
implements Listener {
    private CellClickListener6 owner;
    private final Text editor;
    /**
     * The fallback text used when the editor is committed empty.
     */
    private final String originalValue;
    private final TableItem row;
    private final int column;
    private final int rowIndex;
    private final String originalText;
    private final String fieldLabel;

    ItemCellEditListener(CellClickListener6 owner2, Text editor, String originalValue, TableItem row, int column, int rowIndex, String originalText, String fieldLabel) {
        this.owner = owner2;
        this.editor = editor;
        this.originalValue = originalValue;
        this.row = row;
        this.column = column;
        this.rowIndex = rowIndex;
        this.originalText = originalText;
        this.fieldLabel = fieldLabel;
    }

    @Override
    public final void handleEvent(Event event) {
        String text;
        // Losing focus drops the edit, just like Escape.
        if (event.type == SWT.FocusOut || event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE) {
            this.editor.dispose();
            event.doit = false;
            return;
        }
        if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
            text = this.editor.getText();
            this.editor.dispose();
            // Empty input restores the original value, so a cell cannot be blanked through this
            // editor.
            if (text.length() == 0) {
                text = this.originalValue;
            }
            this.row.setText(this.column, text);
            this.owner.screen.itemTable.getColumn(this.column).pack();
            this.owner.screen.saveItem(this.rowIndex);
            // Only real changes are logged; committing the same text writes nothing to the log.
            if (!this.originalText.equals(text)) {
                DbUtil.saveShiftRecord("\u4ea4\u6613\u660e\u7d30\u6a94", "\u4fee\u6539", this.owner.screen.shift, this.owner.screen.island, this.owner.screen.gunNo, this.owner.screen.tranTime, this.fieldLabel, this.originalText, text);
            }
        } else if (event.type == SWT.FocusIn) {
            text = this.editor.getText();
            this.editor.setSelection(text.length());
        }
    }
}
