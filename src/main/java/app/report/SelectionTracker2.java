/*
 * Reacts to table selection by making the first selected row's first-column text the current
 * shift, reloading its details and using that text as the detail group's title.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionTracker2 implements Listener {
	private TankTestFrame owner;

	SelectionTracker2(TankTestFrame owner) {
		this.owner=owner;
	}

	public final void handleEvent(Event event) {
		// Checkbox toggles arrive with detail CHECK and are ignored, so ticking a row does not
		// switch the shift.
		if (event.detail == SWT.CHECK) {
			return;
		}

		TableItem[] selectedPlant = owner.table.getSelection();

		if (selectedPlant.length > 0) {
			owner.currentShift = selectedPlant[0].getText(0);
			owner.detailRecords = owner.loadDetails();
			owner.reloadDetails();
			owner.detailGroup.setText(owner.currentShift);
		}
	}
}
