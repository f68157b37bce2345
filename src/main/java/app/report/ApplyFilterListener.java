/*
 * Turns the range dialog's choices into a where clause for a DetailQueryWindow and reloads it.
 * widgetSelected maps each pair in rows to that column's definition and opens RangeSettingsDialog
 * on its own thread with those options. It then reads the result rows from Bootstrap.queryResults
 * and sets owner.whereClause before calling loadRows and refreshTable.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ApplyFilterListener extends SelectionAdapter
{

	private DetailQueryWindow owner;

	/**
	 * Each element is a String[] holding a columnDefs index as text and a key; settings row i is
	 * matched to element i here.
	 */
	private final Vector rows;

	ApplyFilterListener(DetailQueryWindow owner, Vector rows)
	{
		this.owner = owner;
		this.rows = rows;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		int index;
		String key;
		String[] row;
		Vector vOptions = new Vector();
		for (int i = 0; i < rows.size(); i++)
		{
			index = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
			key = ((String[]) rows.get(i))[1];

			row = (String[]) owner.columnDefs.get(index);

			vOptions.addElement(new String[] { row[2], row[4], key });
		}

		(new Thread(new RangeSettingsDialog(owner.shell, DetailQueryWindow.tableName, vOptions))).start();

		Vector settings;

		// Leaves the filter unchanged when the result count differs from the option count or the
		// results are not marked as selected.
		if ((settings = Bootstrap.queryResults.rows).size() != rows.size()
				|| !Bootstrap.queryResults.rowsSelected)
			return;

		// build a where clause from the ranges chosen in the dialog
		String s = "";
		String field;
		for (int i = 0; i < settings.size(); i++)
		{
			if (((String[]) settings.get(i))[0].equals("Y"))
			{
				index = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
				row = (String[]) owner.columnDefs.get(index);
				field = row[1];

				// Both bounds give an inclusive range, one bound gives a one-sided test, and
				// neither gives an empty-value test; for example lower A and upper C on field f
				// add "(f>='A' and f<='C') and ".
				if (((String[]) settings.get(i))[1].length() > 0 && ((String[]) settings.get(i))[2].length() > 0)
					s += "(" + field + ">='" + ((String[]) settings.get(i))[1] + "' and " + field + "<='"
							+ ((String[]) settings.get(i))[2] + "') and ";
				else if (((String[]) settings.get(i))[1].length() > 0 && ((String[]) settings.get(i))[2].length() == 0)
					s += "(" + field + ">='" + ((String[]) settings.get(i))[1] + "') and ";
				else if (((String[]) settings.get(i))[1].length() == 0 && ((String[]) settings.get(i))[2].length() > 0)
					s += "(" + field + "<='" + ((String[]) settings.get(i))[2] + "') and ";
				else if (((String[]) settings.get(i))[1].length() == 0 && ((String[]) settings.get(i))[2].length() == 0)
					s += "length(" + field + ")=0 and ";
			}
		}

		// Cuts the final "and " (four characters), leaving a trailing space; fewer than four
		// characters means no column was enabled.
		owner.whereClause = s.length() < 4 ? "" : s.substring(0, s.length() - 4);

		owner.rows = owner.loadRows();
		owner.refreshTable();
	}

}
