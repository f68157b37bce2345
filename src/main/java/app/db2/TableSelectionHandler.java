/*
 * Handles selection in the column-picker table and then closes the picker in both modes. In single
 * mode the selected row's first-column text, cut before any "=", is written to the target field.
 * In multi mode the first-column texts of all checked rows are joined with "|".
 */
package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class TableSelectionHandler
extends SelectionAdapter
{
	private ColumnPickerDialog	owner;
	private final boolean 			bSingle;
	private final Text				text;
	TableSelectionHandler(ColumnPickerDialog owner, boolean bSingle, Text text)
	{
		super();
		this.owner = owner;
		this.bSingle = bSingle;
		this.text = text;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		if (bSingle)
		{
			final int index = owner.table.getSelectionIndex();
			String column = owner.table.getItems()[index].getText(0);
			if (column.contains("="))
			{
				final String[] tokens = column.split("=");
				column = tokens[0];
			}
			text.setText(column);
			owner.shell.close();
		}
		else
		{
			// For example, checked rows "A" and "B" build "A|B|", and the trailing separator is
			// trimmed to give "A|B". With no rows checked, the field is set to an empty string.
			String selected = "";
			for (int i = 0; i < owner.table.getItemCount(); i++)
			{
				if (owner.table.getItems()[i].getChecked())
					selected += owner.table.getItems()[i].getText(0)+"|";
			}
			if (selected.endsWith("|"))
				selected = selected.substring(0, selected.length() - 1);
			text.setText(selected);
			owner.shell.close();
		}
	}
}
