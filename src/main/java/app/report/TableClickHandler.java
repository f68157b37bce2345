/*
 * Turns a click in the detail table into in-place editing: unless the editor is locked, it finds
 * the row and column under the click point, checks that the record is not voided and that required
 * fields validate, then starts the row and cell editor builders on new threads and calls
 * setEditMode(false).
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableClickHandler implements Listener {
	private RecordEditor host;
	private final boolean refreshFlag;

	TableClickHandler(RecordEditor editor, boolean refresh) {
		this.host = editor;
		this.refreshFlag = refresh;
	}

	public final void handleEvent(Event event) {
		if (!this.host.locked) {
			Rectangle clientArea = this.host.detailTable.getClientArea();
			Point point = new Point(event.x, event.y);

			// Rows are scanned from the top visible one; the scan ends at the first row none of
			// whose cells intersects the client area.
			for (int rowIndex = this.host.detailTable.getTopIndex(); rowIndex < this.host.detailTable.getItemCount(); ++rowIndex) {
				// stays false once a row lies wholly outside the visible area
				boolean visible = false;
				TableItem item = this.host.detailTable.getItem(rowIndex);

				for (int column = 0; column < this.host.detailTable.getColumnCount(); ++column) {
					Rectangle bounds;
					if ((bounds = item.getBounds(column)).contains(point)) {
						if (this.host.mainTable.getItemCount() <= 0) {
							break;
						}

						if (!this.host.checkNotVoided()) {
							return;
						}

						boolean valid;
						if ((valid = DataUtil.validateRequiredFields(this.host.window, this.host.tableName, this.host.columnDefs, this.host.editTable))) {
							// With refreshFlag set, a SyncTask runs first, and editing is
							// abandoned if the shared noteBuffer is then empty.
							if (this.refreshFlag) {
								(new Thread(new SyncTask(this.host.window, true))).start();
								SystemSettings settings;
								if ((settings = Bootstrap.settings).noteBuffer.length() == 0) {
									return;
								}
							}

							(new Thread(new RowEditorBuilder(this.host, rowIndex, column))).start();
							(new Thread(new CellEditorBuilder(this.host, -1, -1))).start();
							this.host.setEditMode(false);
						}
						break;
					}

					if (!visible && bounds.intersects(clientArea)) {
						visible = true;
					}
				}

				if (!visible) {
					break;
				}
			}
		}

	}
}
