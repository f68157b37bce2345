/*
 * Accepts the range only when the start date has seven characters, the week count is not empty and
 * DataUtil.isValidDate approves the date. It then stores both values in Bootstrap.queryResults and
 * closes the shell; otherwise the dialog stays open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DateRangeOkListener extends SelectionAdapter {
	private DateRangeDialog4 dialog;

	DateRangeOkListener(DateRangeDialog4 dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (dialog.startDateText.getText().length() == 7
				&& dialog.weekCountText.getText().length() > 0
				&& DataUtil.isValidDate(dialog.startDateText.getText())) {
			Bootstrap.queryResults.startDate = dialog.startDateText.getText();
			// A digit string of at most seven characters is at most 9999999, which is within int
			// range.
			Bootstrap.queryResults.weekCount = Integer.valueOf(dialog.weekCountText.getText());
			dialog.shell.close();
		}
	}
}
