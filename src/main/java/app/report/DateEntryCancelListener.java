/*
 * Cancel handler for the single-date dialog: it clears the shared category, so the caller reads no
 * chosen date, and then closes the dialog shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DateEntryCancelListener extends SelectionAdapter {

	private DateEntryDialog ded;

	DateEntryCancelListener(DateEntryDialog ded) {
		this.ded = ded;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {

		Bootstrap.queryResults.category = "";
		ded.shell.close();

	}
}
