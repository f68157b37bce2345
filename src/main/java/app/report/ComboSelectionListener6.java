/*
 * Handles a choice in a detail cell's drop-down. It writes the code part of the chosen item into
 * both the CCombo and the hidden Text of the same cell, then commits the field through the owner.
 * It moves focus to the next field only when the commit returns true.
 */
package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ComboSelectionListener6 extends SelectionAdapter{
	
	private TableEditorBuilder2 builder;
	private final int row;
	private final int col;
	private final String title;
	private final String tableName;
	private final int maxLength;
	private final boolean required;
	private final String hint;
	private final String defaultValue;
	private final boolean readOnly;
	private final String options;
	
	ComboSelectionListener6(TableEditorBuilder2 builder,             
	        int row,
	        int col,
	        final String title,
	        final String tableName,
	        final int maxLength,
	        final boolean required,
	        final String hint,
	        final String defaultValue,
	        final boolean readOnly,
	        final String options

	){
		this.builder = builder;
		this.row = row;
		this.col = col;
		this.title = title;
		this.tableName = tableName;
		this.maxLength = maxLength;
		this.required = required;
		this.hint = hint;
		this.defaultValue = defaultValue;
		this.readOnly = readOnly;
		this.options = options;
	}

	public final void widgetSelected(SelectionEvent event){
		CCombo widget = (CCombo)event.widget;

		String result = widget.getText();

		// Items of the form code=description keep only the text before the first equals sign, so
		// "01=Cash" stores "01". An item starting with "=" stores an empty string, and a bare "="
		// splits into no parts, which leaves both fields unchanged.
		if ( result.contains("=")){

			String[] sliced = result.split("=");

			if ( sliced.length > 0 ){
				builder.owner.detailComboFields[row][col].setText(sliced[0]);
				builder.owner.detailTextFields[row][col].setText(sliced[0]);
			}
		}
		else {
			builder.owner.detailComboFields[row][col].setText(result);
			builder.owner.detailTextFields[row][col].setText(result);
		}

		// The "CCombo" kind tells commitField which widget produced the value; the cell position
		// comes from the constructor, not from the event.
		final boolean moveOn = builder.owner.commitField("CCombo",builder.owner.detailTable,title,tableName,maxLength,required,hint,defaultValue,readOnly,options,row,col,builder.owner.detailTextFields,builder.owner.detailComboFields);

		if ( moveOn ){
			builder.owner.focusNext(builder.owner.detailTextFields,builder.owner.detailComboFields,row,col);
		}
	}
}
