/*
 * Applies the same prompt update to host.form. Any text change in a Text or CCombo writes the
 * limit and the current contents into host.form.promptGroup and sets host.form.editing.
 */
package app.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class StatusModifyListener2 implements ModifyListener{
	
	private RowEditorBuilder2 host;
	private final int seq;
	private final int row;
	private final int col;
	
	StatusModifyListener2(RowEditorBuilder2 host, int seq,int row,int col){
		this.host = host;
		this.seq = seq;
		this.row = row;
		this.col = col;
	}

	public final void modifyText(ModifyEvent event){
		String widget;
		// The kind is read from toString with the Text test first, and a single or double bar
		// shows which kind sent the change.
		widget = event.widget.toString();
		if ( widget.contains("Text")){
			host.form.promptGroup.setText("按<Esc>存檔並結束編輯"+"|"+ "字串長度限制"+seq+"|"+host.form.textFields[row][col].getText());			
		}else if ( widget.contains("CCombo")){
			host.form.promptGroup.setText("按<Esc>存檔並結束編輯"+"||"+ "字串長度限制"+seq+"||"+host.form.comboFields[row][col].getText());		
		}
		host.form.editing = true;		
				
	}
	
}
