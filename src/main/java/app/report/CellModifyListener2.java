/*
 * Rewrites the owner's prompt line on each text change in a cell editor, and marks the owner as
 * being edited.
 */
package app.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class CellModifyListener2 implements ModifyListener{
	
	private TableEditorBuilder2 builder;
	private final int seq;
	private final int row;
	private final int col;
	
	CellModifyListener2(TableEditorBuilder2 builder, int seq,int row,int col){
		this.builder = builder;
		this.seq = seq;
		this.row = row;
		this.col = col;
	}

	/**
	 * The widget kind is taken from toString, which in SWT begins with the class name, and the
	 * Text test runs first. A single bar separates the parts for a Text and a double bar for a
	 * CCombo. seq, which the builder fills with the cell's text limit, sits between them.
	 */
	public final void modifyText(ModifyEvent event){
		String widget;
		widget = event.widget.toString();
		if( widget.contains("Text")){
			builder.owner.promptGroup.setText("按<Esc>存檔並結束編輯"+"|"+ "字串長度限制"+seq+"|"+builder.owner.detailTextFields[row][col].getText());			
		}else if ( widget.contains("CCombo")){
			builder.owner.promptGroup.setText("按<Esc>存檔並結束編輯"+"||"+ "字串長度限制"+seq+"||"+builder.owner.detailComboFields[row][col].getText());		
		}

		// Set after either branch. SWT also raises modify events for programmatic setText calls.
		builder.owner.editing = true;	
	}
}
