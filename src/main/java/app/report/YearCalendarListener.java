/*
 * Handles the calendar button of YearMonthDialog. It disables Cancel and OK and starts a
 * DateTimeDialog on a new thread, passing the mode "month_tw", a spot 250 pixels right of the
 * button, and the field text. It then copies Bootstrap.dataCache.monthTwValue into yearMonthText
 * and re-enables both buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class YearCalendarListener extends SelectionAdapter {
	private YearMonthDialog dialog;

	YearCalendarListener(YearMonthDialog dialog) {

		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		dialog.cancel.setEnabled(false);
		dialog.okButton.setEnabled(false);
		Point point = new Point(dialog.calendarButton.getBounds().x,
				dialog.calendarButton.getBounds().y);
		Thread thread = new Thread(new DateTimeDialog(point.x + 250, point.y,
				"month_tw",dialog.yearMonthText.getText()));
		thread.start();
		String monthTwValue = Bootstrap.dataCache.monthTwValue;
		// Here the complete length is five, not six: five characters replace the field, "0" clears
		// it, and any other value leaves it unchanged.
		if (monthTwValue.length() == 5) {
			dialog.yearMonthText.setText(monthTwValue);
		} else if (monthTwValue.equals("0")) {
			dialog.yearMonthText.setText("");
		}
		dialog.cancel.setEnabled(true);
		dialog.okButton.setEnabled(true);
	}
}
