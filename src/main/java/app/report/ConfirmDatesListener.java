/*
 * Confirm handler for the date range dialog that copies both date fields into
 * Bootstrap.queryResults and closes the shell, but only when each field has ten characters with
 * slashes at index 4 and 7.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmDatesListener extends SelectionAdapter {
	private DateRangeDialog owner;

	ConfirmDatesListener(DateRangeDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e) {
		// 判斷起始年月日
		if(owner.startText.getText().length() != 10 || !owner.startText.getText().substring(4,5).equals("/") ||
				!owner.startText.getText().substring(7,8).equals("/"))
			return;
		// 判斷結束年月日
		if(owner.endText.getText().length() != 10 || !owner.endText.getText().substring(4,5).equals("/") ||
				!owner.endText.getText().substring(7,8).equals("/"))
			return;
		// The start date goes into type and the end date into unit, and the dialog constructor
		// reads them back from there the next time it opens.
		Bootstrap.queryResults.type = owner.startText.getText();
		Bootstrap.queryResults.unit = owner.endText.getText();
		owner.shell.close();
	}
}
