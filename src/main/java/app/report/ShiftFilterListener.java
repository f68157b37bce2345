/*
 * Lets the user set a from/to range for each configured filter field, then turns the checked
 * ranges into an SQL condition stored in dialog.whereClause. After that, the table is reloaded and
 * redrawn with the new condition.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShiftFilterListener extends SelectionAdapter {
	private GunTotalWindow dialog;

	/**
	 * Each entry is {field index as text, condition}; the index picks a dialog.fieldDefs entry,
	 * and entries pair with the range dialog's rows by position.
	 */
	private final Vector selections;

	ShiftFilterListener(GunTotalWindow window, Vector conditions) {
		dialog = window;
		selections = conditions;
	}

	public final void widgetSelected(SelectionEvent event) {
		Vector vec = new Vector();

		for (int i = 0; i < selections.size(); i++) {
			// A non-numeric index throws NumberFormatException here.
			int n = Integer.valueOf(((String[]) selections.get(i))[0]);

			String condition = ((String[]) selections.get(i))[1];
			String fe[] = (String[]) dialog.fieldDefs.get(n);		
			
			vec.addElement(new String[] { fe[2], fe[4], condition });
		}

		Thread t = new Thread(new RangeSettingsDialog(dialog.shell, GunTotalWindow.tableName, vec));
		t.start();	

		Vector rows = Bootstrap.queryResults.rows;

		// Results only apply when each selection has its own returned row; otherwise whereClause
		// is left unchanged.
		if (Bootstrap.queryResults.rowsSelected && (rows.size() == selections.size())) {
			String where = "";
			
			for (int i = 0; i < rows.size(); i++) {
				// checkbox
				if (((String[]) rows.get(i))[0].equals("Y")) {
					int n = Integer.valueOf(((String[]) selections.get(i))[0]);
					
					String fe[] = (String[]) dialog.fieldDefs.get(n);
					// fe[1] is the column name written into the SQL.
					String orgFieldName = fe[1];

					// single quotes are doubled so the values stay SQL literals
					String from = ((String[]) rows.get(i))[1].replace("'", "''");
					String to = ((String[]) rows.get(i))[2].replace("'", "''");
					
					// Both bounds give an inclusive range, one bound gives a one-sided test, and
					// no bounds match rows whose column is empty.
					if (((String[]) rows.get(i))[1].length() > 0 && ((String[]) rows.get(i))[2].length() > 0)
						where += "(" + orgFieldName + ">='" + from + "' and " + orgFieldName + "<='" + to + "') and ";
					else if (((String[]) rows.get(i))[1].length() > 0 && ((String[]) rows.get(i))[2].length() == 0)
						where += "(" + orgFieldName + ">='" + from + "') and ";
					else if (((String[]) rows.get(i))[1].length() == 0 && ((String[]) rows.get(i))[2].length() > 0)
						where += "(" + orgFieldName + "<='" + to + "') and ";
					else if (((String[]) rows.get(i))[1].length() == 0 && ((String[]) rows.get(i))[2].length() == 0)
						where += "length(" + orgFieldName + ")=0 and ";
				}
			}

			// Every clause ends in " and ", so removing 4 characters drops "and " but keeps a
			// space: "(f>='A') and " becomes "(f>='A') ". With no checked field the condition is
			// empty.
			dialog.whereClause = where.length() >= 4 ? where.substring(0, where.length() - 4) : "";

			dialog.rows = dialog.loadWithProgress();

			dialog.refreshTable();
		}
	}
}
