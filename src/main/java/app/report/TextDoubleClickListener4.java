/*
 * Runs the format chooser for a detail cell on a double click. It calls the owner's
 * fillRelatedField with the column's format, the cell's current text and its position. It then
 * commits the cell as a Text field and moves focus to the next field. Presses and releases alone
 * are ignored.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

final class TextDoubleClickListener4 implements MouseListener{

	private TableEditorBuilder2 builder;
	private final String format;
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

	TextDoubleClickListener4(TableEditorBuilder2 builder, String format, int row, int col,
			String title,
			String tableName,
			int maxLength,
			boolean required,
			String hint,
			String defaultValue,
			boolean readOnly,
            String options){
		this.builder = builder;
		this.format = format;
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

	public final void mouseDown(MouseEvent event){

	}

	public final void mouseUp(MouseEvent event){

	}

	public final void mouseDoubleClick(MouseEvent event){

		Text text = (Text)event.widget;

		String result = text.getText();

		// fillRelatedField receives the whole detailTextFields array, and the cell is read back
		// afterwards, so whatever ends up in that cell is what gets committed.
		builder.owner.fillRelatedField(builder.owner.detailTextFields,format, result, row, col);

		result = builder.owner.detailTextFields[row][col].getText();

		builder.owner.detailTextFields[row][col].setText(result);						

		// Unlike in the combo listener, the boolean result does not decide the focus move; focus
		// always moves on.
		builder.owner.commitField("Text",builder.owner.detailTable,title,tableName,maxLength,required,hint,defaultValue,readOnly,options,row,col,builder.owner.detailTextFields,builder.owner.detailComboFields);

		builder.owner.focusNext(builder.owner.detailTextFields,builder.owner.detailComboFields,row,col);
	}
}
