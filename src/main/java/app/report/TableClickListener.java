/*
 * Hit-tests a click on the detail table. For a cell in any column, it checks the month lock and
 * the required fields, then starts a table editor at that row and column and a row editor, each on
 * a background thread.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableClickListener implements Listener {
	private DataEntryWindow owner;
	private final boolean checkLock;
	TableClickListener(DataEntryWindow g, boolean check) {
		owner = g;
		checkLock = check;
	}

	public final void handleEvent(Event event) {
		if (owner.modified) {
			return;
		}
		Rectangle clientArea = owner.detailTable.getClientArea();
		Point pt = new Point(event.x, event.y);
		// Rows are scanned from the top visible index, and the scan ends at the first row with no
		// column inside the client area.
		int index = owner.detailTable.getTopIndex();
		while (index < owner.detailTable.getItemCount()) {
			boolean visible = false;
			TableItem item = owner.detailTable.getItem(index);
			for (int i = 0; i < owner.detailTable.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {

					if (owner.mainTable.getItemCount() > 0) {
						String stationId = FormDataAccess.readCellText(owner.columnInfo, "station_id", owner.fieldTable, 2);
						String month = FormDataAccess.readCellText(owner.columnInfo, "month", owner.fieldTable, 2);
						if (!SalaryReport.checkMonthLock(owner.shell, stationId, month)) {
							return;
						}
						boolean isValidate = FormDataAccess.validateRequiredFields(owner.shell, owner.tableName, owner.columnInfo, owner.fieldTable);
						if (isValidate) {
							// With checkLock set, a SyncTask thread is started, and the edit goes
							// on only if Bootstrap.settings.noteBuffer is non-empty.
							if (checkLock) {
								Thread upload = new Thread(new SyncTask(owner.shell, true));
								upload.start();
								SystemSettings settings = Bootstrap.settings;
								if (settings.noteBuffer.length() == 0) return;
							}
							// Unlike the field-table click, the table editor gets the clicked row
							// and column, while the row editor gets -1, -1.
							Thread tableThread = new Thread(new TableEditorBuilder2(owner, index, i));
							tableThread.start();
							Thread thread = new Thread(new RowEditorBuilder2(owner, -1, -1));
							thread.start();
							owner.setEditMode(false);
						}
					}
					return;
				}
				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}
			if (!visible) {
				return;
			}
			++ index;
		}
	}
}
