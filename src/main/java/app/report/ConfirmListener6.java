/*
 * Confirm action for RocDateDialog: an entry of five or seven characters that DataUtil.isValidDate
 * approves is stored in Bootstrap.queryResults.category and the shell is closed; any other entry
 * leaves the dialog open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmListener6 extends SelectionAdapter {

	private RocDateDialog d;

	ConfirmListener6(final RocDateDialog d) {
		super();
		this.d = d;
	}

	public final void widgetSelected(final SelectionEvent event) {
		// A five-character entry is validated with "01" appended, so "12345" is checked as
		// "1234501", but the stored value keeps the five characters as typed.
		if (d.dateText.getText().length() == 5) {
			if (DataUtil.isValidDate(d.dateText.getText() + "01")) {
				Bootstrap.queryResults.category = d.dateText.getText();
				d.shell.close();
			}
		} else if (d.dateText.getText().length() == 7) {
			if (DataUtil.isValidDate(d.dateText.getText())) {
				Bootstrap.queryResults.category = d.dateText.getText();
				d.shell.close();
			}
		}
	}
}
