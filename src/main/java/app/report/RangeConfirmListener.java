/*
 * OK handler for RangeMonthDialog: it copies the start field into remark and the end field into
 * extra, checking neither length nor order, then closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RangeConfirmListener extends SelectionAdapter {
	private RangeMonthDialog dialog;

	RangeConfirmListener(RangeMonthDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.queryResults.remark=dialog.startText.getText();
		Bootstrap.queryResults.extra=dialog.endText.getText();
		dialog.shell.close();
	}
}
