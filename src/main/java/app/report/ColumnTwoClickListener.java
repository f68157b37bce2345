/*
 * Hit-tests a click on the field table. Only a click in column 2 leads on: it checks the month
 * lock and the required fields, then starts the row and table editors on background threads.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ColumnTwoClickListener implements Listener {
	private DataEntryWindow owner;
	private final boolean checkLock;
	ColumnTwoClickListener(DataEntryWindow g, boolean check) {
		owner = g;
		checkLock = check;
	}

	public final void handleEvent(Event event) {
		if (owner.modified) {
			return;
		}
		Rectangle clientArea = owner.fieldTable.getClientArea();
		Point pt = new Point(event.x, event.y);
		// Rows are scanned from the first visible one, and every column's bounds are tested
		// against the click point. A row with no column inside the client area ends the scan, so
		// rows scrolled out of view are never tested.
		int index = owner.fieldTable.getTopIndex();
		while (index < owner.fieldTable.getItemCount()) {
			boolean visible = false;
			TableItem item = owner.fieldTable.getItem(index);
			for (int i = 0; i < owner.fieldTable.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {

					// A click in any other column returns without action.
					if (i == 2) {
						if (owner.mainTable.getItemCount() > 0) {
							String stationId = FormDataAccess.readCellText(owner.columnInfo, "station_id", owner.fieldTable, 2);
							String month = FormDataAccess.readCellText(owner.columnInfo, "month", owner.fieldTable, 2);
							if (!SalaryReport.checkMonthLock(owner.shell, stationId, month)) {
								return;
							}
							boolean isValidate = FormDataAccess.validateRequiredFields(owner.shell, owner.tableName, owner.columnInfo, owner.fieldTable);
							if (isValidate) {
								// With checkLock set, a SyncTask thread is started, and the edit
								// goes on only when Bootstrap.settings.noteBuffer is non-empty.
								if (checkLock) {
									Thread upload = new Thread(new SyncTask(owner.shell, true));
									upload.start();
									SystemSettings settings = Bootstrap.settings;
									if (settings.noteBuffer.length() == 0) return;
								}
								Thread thread = new Thread(new RowEditorBuilder2(owner, index, 2));
								thread.start();
								Thread tableThread = new Thread(new TableEditorBuilder2(owner, -1, -1));
								tableThread.start();
								owner.setEditMode(false);
							}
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
