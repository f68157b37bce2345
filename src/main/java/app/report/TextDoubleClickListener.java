/*
 * Handles a double-click on a column-2 cell that has a lookup list. The cell's current text is
 * passed as the key to the owner's lookupValue, then the cell is saved and focus moves on.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

final class TextDoubleClickListener implements MouseListener {
	private CellEditorBuilder builder;
	private final String choices;
	private final int row;
	private final int column;
	private final String fieldName;
	private final String typeSpec;
	private final int maxLength;
	private final boolean required;
	private final String extraA;
	private final String extraB;
	private final boolean flagB;
	private final String ruleText;

	TextDoubleClickListener(CellEditorBuilder builder, String choices, int row, int column, String fieldName,
			String typeSpec, int maxLength, boolean required,
			String extraA, String extraB, boolean flagB, String ruleText) {
		this.builder = builder;
		this.choices = choices;
		this.row = row;
		this.column = column;
		this.fieldName = fieldName;
		this.typeSpec = typeSpec;
		this.maxLength = maxLength;
		this.required = required;
		this.extraA = extraA;
		this.extraB = extraB;
		this.flagB = flagB;
		this.ruleText = ruleText;
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		Text te = (Text) e.widget;
		String key = te.getText();
		// choices is the column's index-0 string, as passed in by CellEditorBuilder.
		builder.owner.lookupValue(
				builder.owner.editTexts,
				choices,
				key, row, column);
		// The text is read again from editTexts because lookupValue receives that array and may
		// have replaced the cell's value.
		key = builder.owner.editTexts[row][column].getText();
		builder.owner.editTexts[row][column].setText(key);
		// Unlike ComboSelectionListener, this does not check the save result, so focus advances
		// either way.
		builder.owner.saveCell(
				"Text",
				builder.owner.editTable,
				fieldName, typeSpec, maxLength,
				required, extraA, extraB,
				flagB, ruleText,
				row,
				column,
				builder.owner.editTexts,
				builder.owner.editCombos);

		builder.owner.focusNext(
				builder.owner.editTexts,
				builder.owner.editCombos,
				row, column);
	}
}
