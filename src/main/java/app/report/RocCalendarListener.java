/*
 * Opens the date picker for RocDateDialog's date field and copies a seven-character result back,
 * with the dialog's cancel and confirm buttons disabled in the meantime.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class RocCalendarListener extends SelectionAdapter {

	private RocDateDialog dialog;

	RocCalendarListener(final RocDateDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(final SelectionEvent event) {
		// Both buttons are disabled so that neither can close the dialog while the picker call is
		// in progress.
		dialog.cancel.setEnabled(false);
		dialog.confirmButton.setEnabled(false);
		// The picker opens 250 pixels right of the calendar button's position.
		final Point p = new Point(dialog.calendarButton.getBounds().x, dialog.calendarButton.getBounds().y);
		(new Thread((new DateTimeDialog(p.x + 250, p.y, "date_tw", dialog.dateText.getText())))).start();
		final String dateTwValue = Bootstrap.dataCache.dateTwValue;
		// A seven-character value replaces the field, the text "null" clears it, and any other
		// value leaves it as it was.
		if (dateTwValue.length() == 7) {
			dialog.dateText.setText(dateTwValue);
		} else if (dateTwValue.equals("null")) {
			dialog.dateText.setText("");
		}
		dialog.cancel.setEnabled(true);
		dialog.confirmButton.setEnabled(true);
	}
}
