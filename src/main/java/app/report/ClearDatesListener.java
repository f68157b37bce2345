/*
 * Cancel handler for the date range dialog: it blanks both stored dates in Bootstrap.queryResults,
 * then closes the dialog shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearDatesListener extends SelectionAdapter {
	private DateRangeDialog owner;

	ClearDatesListener(DateRangeDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e) {
		Bootstrap.queryResults.type = "";
		Bootstrap.queryResults.unit = "";
		owner.shell.close();
	}
}
