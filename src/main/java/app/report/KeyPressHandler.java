/*
 * Key listener for the editor built by RowEditorBuilder2. Each key press goes to
 * host.form.handleKeyEvent with host.form's fieldTable, textFields and comboFields and the column
 * settings given at construction; key releases are ignored.
 */
package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class KeyPressHandler implements KeyListener{
	
	private RowEditorBuilder2 host;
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
	
	KeyPressHandler(RowEditorBuilder2 host,                             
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
	            final int col
	        ){
		this.host = host;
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

	/**
	 * fieldTable and both arrays are read through host.form when the key is pressed, so a later
	 * reassignment of those fields on the form is seen here.
	 */
	public final void keyPressed(KeyEvent event){
		host.form.handleKeyEvent(event,host.form.fieldTable,title,tableName,maxLength,format,required,label,hint,defaultValue,readOnly,options,sortOrder,col,host.form.textFields,host.form.comboFields);
	}

	/**
	 * Empty; only presses are handled.
	 */
	public final void keyReleased(KeyEvent event){
		
	}
	
}
