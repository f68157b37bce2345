/*
 * Passes each key press in a detail-table cell editor to the owner window's handleKeyEvent, with
 * the column settings fixed at build time, and ignores key releases. The builder attaches one
 * instance to a cell's editable Text and to its CCombo.
 */
package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class CellKeyListener2 implements KeyListener{
	
	private TableEditorBuilder2 builder;
	private final String title;
	private final String tableName;
	private final int maxLength;
	private final String format;
	private final boolean required;
	private final String label;
	private final String hint;
	private final String defaultValue;
	private final boolean readOnly;
	private final String options;	
	private final int sortOrder;
	private final int col;

	/**
	 * The builder fills sortOrder with the row index. This listener also carries format and label,
	 * which the edit-event listener does not take.
	 */
	CellKeyListener2(TableEditorBuilder2 builder,                             
	            final String title,
	            final String tableName,
	            final int maxLength,
	            final String format,
	            final boolean required,
	            final String label,
	            final String hint,
	            final String defaultValue,
	            final boolean readOnly,
	            final String options,	            
	            final int sortOrder,
	            final int col){
		this.builder = builder;
		this.title = title;
		this.tableName = tableName;
		this.maxLength = maxLength;
		this.format = format;
		this.required = required;
		this.label = label;
		this.hint = hint;
		this.defaultValue = defaultValue;
		this.readOnly = readOnly;
		this.options = options;
		this.sortOrder = sortOrder;
		this.col = col;
	}
	public final void keyPressed(KeyEvent event){
		// detailTable and the two arrays are looked up through builder.owner when the key is
		// pressed, not when the listener was made.
		builder.owner.handleKeyEvent(event,builder.owner.detailTable,title,tableName,maxLength,format,required,label,hint,defaultValue,readOnly,options,sortOrder,col,builder.owner.detailTextFields,builder.owner.detailComboFields);
	}
	/**
	 * Empty because KeyListener requires it; all handling happens on press.
	 */
	public final void keyReleased(KeyEvent event){
	
	}
}
