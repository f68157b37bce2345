package app.dbview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Selecting a row (not ticking its check box) loads that record into the fields below.
 */
final class DeselectAllListener3 implements Listener {
	private TableEditorThread owner;

	DeselectAllListener3(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		// Ticking a check box fires Selection with detail CHECK; only a real row selection reloads
		// the fields.
		if (event.detail == SWT.CHECK || this.owner.table.getSelectionIndex() < 0) {
			return;
		}
		this.owner.selectedIndex = this.owner.table.getSelectionIndex();
		this.owner.selectRow(this.owner.selectedIndex);
	}
}
