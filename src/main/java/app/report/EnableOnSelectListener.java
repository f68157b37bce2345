/*
 * While owner.modified is set, a selection turns the progress display on through
 * owner.showProgress(true); otherwise it does nothing.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EnableOnSelectListener extends SelectionAdapter {
	private DataEntryWindow owner;
	EnableOnSelectListener(DataEntryWindow g) {
		this.owner = g;
	}
	public final void widgetSelected(final SelectionEvent event) {
		if (owner.modified) {
			owner.showProgress(true);
		}
	}
}
