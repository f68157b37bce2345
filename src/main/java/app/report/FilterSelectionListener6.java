package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 查詢報表
 */
final class FilterSelectionListener6 extends SelectionAdapter {

	private SalesWindow owner;
	private final Vector selectedRows;

	FilterSelectionListener6(SalesWindow salesWindow, Vector vector) {
		super();
		owner      = salesWindow;
		selectedRows = vector;
	}

	public final void widgetSelected(SelectionEvent selectionevent) {
		Vector flds = new Vector();

		for (int k = 0; k < selectedRows.size(); k++) {
			int    x    = Integer.valueOf(((String[]) selectedRows.get(k))[0]);
			String type =                  ((String[]) selectedRows.get(k))[1];

			String fld  = ((String[]) owner.columns.get(x))[2];
			String name = ((String[]) owner.columns.get(x))[4];
			flds.addElement(new String[]{
				fld, name, type
			});
		}

		new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, flds)).start();

		Vector vector = null;
		vector        = Bootstrap.queryResults.rows;
		if (Bootstrap.queryResults.rowsSelected && (vector.size() == selectedRows.size())) {
			String s = "";

			for (int x1 = 0; x1 < vector.size(); x1++) {
				if (((String[]) vector.get(x1))[0].equals("Y")) {
					int x2       = Integer.valueOf(((String[]) selectedRows.get(x1))[0]);
					String fldex = ((String[]) owner.columns.get(x2))[1];

					// 單引號加倍, 避免值跳出字串
					if ((((String[]) vector.get(x1))[1]).length() > 0 && (((String[]) vector.get(x1))[2]).length() > 0) {
						s += "(" + "" + fldex + ">='" + (((String[]) vector.get(x1))[1]).replace("'", "''") + "' and " + fldex + "<='" + (((String[]) vector.get(x1))[2]).replace("'", "''") + "') and ";
					} else if ((((String[]) vector.get(x1))[1]).length() > 0 && ((String[]) vector.get(x1))[2].length() == 0) {
						s += "(" + "" + fldex + ">='" + (((String[]) vector.get(x1))[1]).replace("'", "''") + "') and ";
					} else if ((((String[])vector.get(x1))[1]).length() == 0 && ((String[]) vector.get(x1))[2].length() > 0) {
						s += "(" + "" + fldex + "<='" + (((String[]) vector.get(x1))[2]).replace("'", "''") + "') and ";
					} else if ((((String[])vector.get(x1))[1]).length() == 0 && ((String[]) vector.get(x1))[2].length() == 0) {
						s += "length(" + "" + fldex + ")=0 and ";
					}
				}
			}

			owner.whereClause = s.length() >= 4 ? s.substring(0, s.length() - 4) : "";

			owner.rows = owner.loadRows();
			owner.fillTable();
			return;
		} else {
			return;
		}
	}
}
