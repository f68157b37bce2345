/*
 * Ends an inline cell edit. Escape or focus loss discards the Text, while Return writes its text
 * into the table item, repacks the column and saves through the owning window. A failed save puts
 * back the value captured when editing began and shows an error box; a successful save reloads
 * cards and settings.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener2 implements Listener {
	
	private CellEditor cellEditor;
	private final Text editText;
	private final TableItem item;
	private final int column;
	/**
	 * Table row index, used to find the item again when restoring after a failed save.
	 */
	private final int row;
	private final String originalValue;
	
	CellEditorListener2(final CellEditor cellEditor,final Text editText,final TableItem item,final int column,final int row,final String originalValue) {
		this.cellEditor=cellEditor;
		this.editText=editText;
		this.item=item;
		this.column=column;
		this.row=row;
		this.originalValue=originalValue;
	}
	
	public final void handleEvent(Event event) {
		
	    if((event.type == SWT.Traverse && event.detail==SWT.TRAVERSE_ESCAPE) || event.type == SWT.FocusOut) {
	      editText.dispose();
	      // Cancels the traversal so Escape does not also act on the table.
	      event.doit=false;
	    }
	    else if(event.type == SWT.Traverse && event.detail==SWT.TRAVERSE_RETURN) {
	    	// The text is read before dispose, since a disposed Text can no longer be queried.
	    	String text = editText.getText();
      		editText.dispose();
      		item.setText(column, text);//Apply change
      
	      	//Dynamic pack column
	      	this.cellEditor.view.settingsTable.getColumn(this.column).pack();
	      
	      	//Save 
	      	int result = this.cellEditor.view.saveCards();
	      	if(result==1) {
	      		this.cellEditor.view.cards = this.cellEditor.view.loadCards();
	      		this.cellEditor.view.reloadCards();
	      		this.cellEditor.view.settingValues = this.cellEditor.view.loadSettings();
	      		this.cellEditor.view.reloadSettings();
	      	}else {
	      		this.cellEditor.view.settingsTable.getItem(this.row).setText(this.column, this.originalValue);//restore
	      		MessageBox messageBox = new MessageBox(this.cellEditor.view.shell, SWT.ICON_ERROR | SWT.OK);
	      		messageBox.setText("提示訊息");
	      		messageBox.setMessage("存檔失敗\n\n" + (result==-1?"存取資料庫有誤":"唯一鍵值重覆")+"\n");
	      		messageBox.open();
	      	}
	    
	    } else if (event.type == SWT.FocusIn) {
	      	// Moves the caret to the end of the text with nothing selected.
	      	editText.setSelection(editText.getText().length());
	    }
	}
}
