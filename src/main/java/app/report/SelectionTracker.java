/*
 * Records the table's selected row index in the picker dialog on selection events, ignoring
 * check-box toggles, empty selections and any event after the dialog is closed.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionTracker implements Listener {
	private RecordPickerDialog owner;

	SelectionTracker(RecordPickerDialog owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		if (owner.closed) {
			return;
		}

		if ((event.detail != SWT.CHECK) && (owner.table
				.getSelection().length > 0)) {
			owner.currentRow = owner.table.getSelectionIndex();
		}
	}
}
