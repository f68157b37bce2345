/*
 * Calendar button handler for the single-date dialog. It disables cancel and confirm, then starts
 * a DateTimeDialog thread placed 250 pixels right of the button with the "date_tw" argument and
 * the current text. It then reads Bootstrap.dataCache.dateTwValue. A seven-character value
 * replaces the field, the string "null" clears it, and any other value leaves it as it is. Both
 * buttons are re-enabled at the end.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class DateEntryPickListener extends SelectionAdapter {

	private DateEntryDialog ded;

	DateEntryPickListener(DateEntryDialog ded) {
		this.ded = ded;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {

		ded.cancel.setEnabled(false);
		ded.confirmButton.setEnabled(false);
		Point dp = new Point(ded.dateButton.getBounds().x, ded.dateButton.getBounds().y);
		Thread dt = new Thread(new DateTimeDialog(dp.x + 250, dp.y, "date_tw", ded.dateText.getText()));
		dt.start();
		String dateTemp = Bootstrap.dataCache.dateTwValue;
		if (dateTemp.length() == 7) {
			ded.dateText.setText(dateTemp);
		} else if (dateTemp.equals("null")) {
			ded.dateText.setText("");
		}

		ded.cancel.setEnabled(true);
		ded.confirmButton.setEnabled(true);

	}
}
