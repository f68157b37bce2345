/*
 * While owner.modified is set, a selection turns the progress display off through
 * owner.showProgress(false); otherwise it does nothing.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EnableOffSelectListener extends SelectionAdapter {
	private DataEntryWindow owner;
	EnableOffSelectListener(DataEntryWindow g) {
		this.owner = g;
	}
	public final void widgetSelected(final SelectionEvent event) {
		if (owner.modified) {
			owner.showProgress(false);
		}
	}
}
