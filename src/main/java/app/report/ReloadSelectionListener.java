/*
 * Reacts to a selection by asking the RecordPickerDialog to show its progress window, passing
 * true.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReloadSelectionListener extends SelectionAdapter {
	private RecordPickerDialog owner;
	
	ReloadSelectionListener(RecordPickerDialog anOwner) {
		owner = anOwner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		owner.showProgressWindow(true);
	}
}
