package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Mirrors a combo choice into the hidden text, saves the cell and moves on when the save succeeds.
 */
final class ComboSelectionListener2 extends SelectionAdapter
{
	private RowEditorBuilder owner;
	private final int	row, column;
	private final String fieldName, typeSpec;
	private final int maxLength;
	private final boolean required;
	private final String hint, attributes;
	private final boolean upperCase;
	private final String options;
	/**
	 * Parameters are stored positionally under different names; callers pass values in saveCell's
	 * order.
	 */
	ComboSelectionListener2(RowEditorBuilder form, int row_index, int col_index, String type_name, String field_type, int field_width, boolean format_text, String col_width, String lock_color, boolean init, String extra)
	{
		super();
		owner = form;
		row = row_index;
		column = col_index;
		fieldName = type_name;
		typeSpec = field_type;
		maxLength = field_width;
		required = format_text;
		hint = col_width;
		attributes = lock_color;
		upperCase = init;
		options = extra;
	}

	@Override
	public final void widgetSelected(SelectionEvent e)
	{
		CCombo combo = (CCombo) e.widget;
		String item = combo.getText();
		// "code=label" items store only the code in both widgets; plain items are stored whole.
		if (item.contains("="))
		{
			String[] codes = item.split("=");
			if (codes.length > 0)
			{
				owner.view.detailCombos[row][column].setText(codes[0]); // set to real code
				owner.view.detailTexts[row][column].setText(codes[0]);
			}
		}
		else
		{
			owner.view.detailCombos[row][column].setText(item);
			owner.view.detailTexts[row][column].setText(item);
		}
		final boolean ok = owner.view.saveCell("CCombo", owner.view.detailTable, fieldName, typeSpec, maxLength, required, hint, attributes, upperCase, options, row, column, owner.view.detailTexts, owner.view.detailCombos);
		// Focus stays on the cell when saveCell reports failure.
		if (ok) owner.view.focusNext(owner.view.detailTexts, owner.view.detailCombos, row, column);
	}
}
