/*
 * Repacks every column of the window's shift table when a row is selected, ignoring checkbox
 * toggles and selection events that leave nothing selected.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ColumnPackListener implements Listener {
	private ShiftWindow owner;

	ColumnPackListener(ShiftWindow window) {
		this.owner = window;
	}

	public final void handleEvent(Event event) {
		TableItem[] selection;
		// The selection array is fetched only to check that it is non-empty.
		if (event.detail != SWT.CHECK
				&& (selection = this.owner.table.getSelection()).length > 0) {
			this.owner.packColumns(this.owner.table);
		}

	}
}
