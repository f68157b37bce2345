/*
 * Handles a pick in a column-2 combo. It copies the chosen key into both the combo and its hidden
 * Text, then asks the owner to save the cell. Focus moves to the next cell only when the save
 * returns true.
 */
package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ComboSelectionListener extends SelectionAdapter {
	private CellEditorBuilder builder;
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

	ComboSelectionListener(CellEditorBuilder builder, int row, int column, String fieldName, String typeSpec,
			int maxLength, boolean required, String extraA, String extraB,
			boolean flagB, String ruleText) {
		super();
		this.builder = builder;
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

	public void widgetSelected(SelectionEvent e) {
		CCombo cc = (CCombo) e.widget;
		String its = cc.getText();
		// Only the part before '=' is kept, so "A=Apple" gives "A". An item of just "=" splits
		// into an empty array, and the length check then leaves both widgets unchanged.
		if (its.contains("=")) {
			String[] i = its.split("=");
			if (i.length > 0) {
				builder.owner.editTexts[row][column].setText(i[0]);
				builder.owner.editCombos[row][column].setText(i[0]);
			}
		} else {
			builder.owner.editCombos[row][column].setText(its);
			builder.owner.editTexts[row][column].setText(its);
		}
		boolean b = builder.owner.saveCell(
				"Text",
				builder.owner.editTable,
				fieldName, typeSpec, maxLength,
				required, extraA, extraB,
				flagB, ruleText,
				row,
				column,
				builder.owner.editTexts,
				builder.owner.editCombos);
		// A false result leaves focus on the combo.
		if (b)
			builder.owner.focusNext(builder.owner.editTexts, builder.owner.editCombos, row, column);
	}

}
