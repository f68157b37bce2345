/*
 * Confirm handler for the single-date dialog. Only a seven-character date that
 * DataUtil.isValidDate accepts is written to the shared category before the shell closes; any
 * other input is ignored and the dialog stays open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//確認
final class DateEntryConfirmListener extends SelectionAdapter {

	private DateEntryDialog ded;

	DateEntryConfirmListener(DateEntryDialog ded) {
		this.ded = ded;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {

		if (ded.dateText.getText().length() != 7) {
			return;
		}
		if (!DataUtil.isValidDate(ded.dateText.getText())) {
			return;
		}

		Bootstrap.queryResults.category = ded.dateText.getText();
		ded.shell.close();
		return;

	}
}
