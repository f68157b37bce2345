/*
 * Handles the events of an in-place Text editor laid over one detail-table cell. Losing focus or
 * pressing Escape throws the edit away, Return commits it, and gaining focus moves the caret to
 * the end. On commit the text goes into the TableItem, the column is repacked, and the owner's
 * view saves the detail. A return value of 1 reloads both the record and detail tables; any other
 * value puts the old cell text back and shows an error box.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorKeyListener implements Listener
{       
	private TableCellClickListener4 owner;
    private final Text editText;
    private final TableItem item;
    private final int column;
    private final int row;
    private final String oldValue;
    
    CellEditorKeyListener(final TableCellClickListener4 _owner,final Text _editText, final TableItem _item, final int _column, final int _row,final String _oldVaule) {
    	super();
    	this.owner = _owner;
        this.editText = _editText;
        this.item = _item;
        this.column = _column;
        this.row = _row;
        this.oldValue = _oldVaule;
    }
    
    @Override
	public final void handleEvent(final Event e) {
        // The editor is disposed without copying its text, so the edit is dropped. doit=false
        // cancels the Escape traversal so it does not also act on the table or shell.
        if (e.type == SWT.FocusOut || (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_ESCAPE)) {
            this.editText.dispose();
            e.doit = false;
            return;
        }
        if (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_RETURN) {
            // The text is read before dispose because a disposed SWT Text can no longer be
            // queried.
            final String text = this.editText.getText();
            this.editText.dispose();
            this.item.setText(this.column, text);
            this.owner.view.detailTable.getColumn(this.column).pack();
            final int ret = this.owner.view.saveDetail();
            if (ret == 1) {
            	this.owner.view.records = this.owner.view.loadRecords();
            	this.owner.view.refreshTable();
            	this.owner.view.details = this.owner.view.queryDetail();
            	this.owner.view.refreshDetailTable();
            }
            else {
            	// Restores the value captured when the editor opened, so the cell does not keep
            	// text that failed to save.
            	this.owner.view.detailTable.getItem(this.row).setText(this.column, this.oldValue);
            	final MessageBox box = new MessageBox(this.owner.view.shell, SWT.ICON_ERROR | SWT.OK);
                box.setText("提示訊息");
                // The detail line depends on ret: -1 selects the first message and every other
                // failing value selects the second.
                box.setMessage(String.valueOf(new StringBuilder("存檔失敗\n\n").append((ret == -1) ? "存取資料庫有誤" : "唯一鍵值重覆").append("\n").toString()));
                box.open();
            }
            return;
        }
        if (e.type == SWT.FocusIn) {
            this.editText.setSelection(this.editText.getText().length());
        }
    }
}
