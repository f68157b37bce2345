/*
 * Handles the calendar button of MonthInputDialog2. It disables Cancel and OK, then starts a
 * DateTimeDialog on a new thread, passing the mode "month", a spot 250 pixels right of the button,
 * and the current field text. After that it copies Bootstrap.dataCache.monthValue into the field
 * and re-enables both buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class MonthCalendarListener extends SelectionAdapter {
	private MonthInputDialog2 dialog;

	MonthCalendarListener(MonthInputDialog2 dialog) {

		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		dialog.cancel.setEnabled(false);
		dialog.okButton.setEnabled(false);
		Point point = new Point(dialog.calendarButton.getBounds().x,
				dialog.calendarButton.getBounds().y);
		Thread thread = new Thread(new DateTimeDialog(point.x + 250, point.y,
				"month",dialog.monthText.getText()));
		thread.start();
		String monthValue = Bootstrap.dataCache.monthValue;
		// The cache is read straight after start. A six-character value replaces the field, "0"
		// clears it, and any other value leaves the field unchanged.
		if (monthValue.length() == 6) {
			dialog.monthText.setText(monthValue);
		} else if (monthValue.equals("0")) {
			dialog.monthText.setText("");
		}
		dialog.cancel.setEnabled(true);
		dialog.okButton.setEnabled(true);
	}
}
