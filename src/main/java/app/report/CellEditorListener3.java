/*
 * Finishes an in-place cell edit started by CellClickListener. Focus loss or Escape throws the
 * editor away and leaves the cell as it was. Enter writes the typed text into the item, resizes
 * the column and saves the row through the owner's updateRow; it reloads on success, or restores
 * the original text and shows an error box on failure.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener3 implements Listener {

    private CellClickListener outer;

    private final Text text;

    private final TableItem item;

    private final int column;

    private final int row;

    private final String originalText;

    CellEditorListener3(CellClickListener outer, Text text, TableItem item, int column, int row, String originalText) {
        this.outer=outer;
        this.text=text;
        this.item=item;
        this.column=column;
        this.row=row;
        this.originalText=originalText;
    }

    public final void handleEvent(final Event event) {
        if ((event.type==SWT.FocusOut)||((event.type==SWT.Traverse)&&(event.detail==SWT.TRAVERSE_ESCAPE))) {
            text.dispose();
            // For a Traverse event this cancels the traversal, so Escape only closes the editor.
            event.doit=false;
            return;
        } else if ((event.type==SWT.Traverse)&&(event.detail==SWT.TRAVERSE_RETURN)) {
            // The text is read before dispose, because a disposed SWT widget can no longer be
            // queried.
            String oldValue=text.getText();
            text.dispose();
            item.setText(column,oldValue);
            outer.owner.table.getColumn(column).pack();
            // Saves the row index captured at click time; 1 means success, and -1 picks one of the
            // two message endings.
            int indicator=outer.owner.updateRow(row);
            if (indicator==1) {
                outer.owner.rows=outer.owner.loadRowsWithProgress();
                outer.owner.refreshTable();
                return;
            }
            outer.owner.table.getItem(row).setText(column,originalText);
            MessageBox messageBox=new MessageBox(outer.owner.shell,SWT.OK|SWT.ICON_ERROR);
            messageBox.setText("\u63d0\u793a\u8a0a\u606f");
            messageBox.setMessage("\u5b58\u6a94\u5931\u6557\n\n"
                    +((indicator==-1)?"\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4":"\u552f\u4e00\u9375\u503c\u91cd\u8986")+"\n");
            messageBox.open();
            return;
        } else if (event.type==SWT.FocusIn) {
            // Puts the caret after the last character when the editor gains focus.
            text.setSelection(text.getText().length());
            return;
        }
        return;
    }
}
