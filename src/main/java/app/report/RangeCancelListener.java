/*
 * Cancel handler for RangeMonthDialog: it clears both shared results, remark for the start month
 * and extra for the end month, then closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RangeCancelListener extends SelectionAdapter {
	private RangeMonthDialog dialog;

	RangeCancelListener(RangeMonthDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {

		Bootstrap.queryResults.remark="";
		Bootstrap.queryResults.extra="";
		dialog.shell.close();
	}
}
