/*
 * Cancels the date range dialog by emptying the saved start date, so the next dialog opens on
 * DataUtil.getRocDate(), and closing the shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DateRangeCancelListener extends SelectionAdapter {
	private DateRangeDialog4 dialog;

	DateRangeCancelListener(DateRangeDialog4 dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.queryResults.startDate = "";
		dialog.shell.close();
	}
}
