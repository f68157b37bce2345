/*
 * Keeps a hidden cell Text in step with a read-only pick-list combo in the detail grid, and saves
 * the cell when the user picks an item. RowEditorBuilder attaches one instance to each combo cell
 * and hands over that field's definition values. widgetSelected writes the chosen code into both
 * the combo and the Text at the same grid position. It then asks the view to save the cell and
 * moves focus on only when the save reports success.
 */
package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ComboSelectionListener2 extends SelectionAdapter
{
	private RowEditorBuilder owner;
	/**
	 * Grid position of this cell; it indexes both view.detailCombos and view.detailTexts, which
	 * RowEditorBuilder sizes to the detail table's items and columns.
	 */
	private final int	row, column;
	private final String columnName, columnType;
	private final int decimals;
	private final boolean rejectEmpty;
	private final String code, copyExpression;
	private final boolean required;
	private final String splitExpression;
	/**
	 * Callers pass values in saveCell's order.
	 */
	ComboSelectionListener2(RowEditorBuilder form, int row_index, int col_index, String column_name, String column_type, int decimals, boolean reject_empty, String code, String copy_expression, boolean required, String split_expression)
	{
		super();
		owner = form;
		row = row_index;
		column = col_index;
		columnName = column_name;
		columnType = column_type;
		this.decimals = decimals;
		rejectEmpty = reject_empty;
		this.code = code;
		copyExpression = copy_expression;
		this.required = required;
		splitExpression = split_expression;
	}

	@Override
	public final void widgetSelected(SelectionEvent e)
	{
		CCombo combo = (CCombo) e.widget;
		String item = combo.getText();
		// Items of the form code=label keep only the code, so "01=Cash" leaves "01" in both
		// widgets. An item made only of '=' signs splits to an empty array and changes nothing.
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
		final boolean ok = owner.view.saveCell("CCombo", owner.view.detailTable, columnName, columnType, decimals, rejectEmpty, code, copyExpression, required, splitExpression, row, column, owner.view.detailTexts, owner.view.detailCombos);
		// A failed save skips focusNext, so focus is not moved by this handler.
		if (ok) owner.view.focusNext(owner.view.detailTexts, owner.view.detailCombos, row, column);
	}
}
