/*
 * Ends an in-place cell edit started by CellEditListener13. Focus loss or Escape drops the typed
 * text by disposing the Text. Return writes the text into the table item, packs the column, saves
 * the row and reloads the table through the window reached as owner.owner. Gaining focus moves the
 * caret to the end of the text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener19 implements Listener {
	private CellEditListener13 owner;
	private final Text text;
	private final TableItem item; private final int column; private final int row;
	
	CellEditorListener19(CellEditListener13 owner, Text text, TableItem item, int colFinal, int rowFinal) {
		this.owner = owner;
		this.text = text;
		this.item = item;
		this.column = colFinal;
		this.row = rowFinal;
	}
	
	public final void handleEvent(final Event e) {
		//失去焦點或按下ESC：放棄修改，把文字框消滅掉
		if(e.type == SWT.FocusOut || (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_ESCAPE)) {
			text.dispose();
			// Clearing doit stops the traversal from going on to another control.
			e.doit = false;
			return;
		}
		//按下Enter：寫入資料
		if(e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_RETURN) {
			// The value is read before dispose, because a disposed Text can no longer be queried.
			String value = text.getText();
			text.dispose();
			item.setText(column, value);	//保存修改後的值
			owner.owner.itemTable.getColumn(column).pack();	//自動調整欄寬
			owner.owner.saveItem(row);	//改變時，馬上回存db
			owner.owner.itemRows = owner.owner.queryItems();
			owner.owner.refreshItems();
			return;
		}
		//取得焦點時，游標移到文字最後
		if(e.type == SWT.FocusIn) {
			text.setSelection(text.getText().length());
		}
	}	//function handleEvent()
}	//class CellEditorListener
