/*
 * Handles the start-month calendar button of RangeMonthDialog. It disables Cancel and OK and
 * starts a DateTimeDialog on a new thread, passing the mode "month", a spot 250 pixels right of
 * the button, and the start field's text. It then copies Bootstrap.dataCache.monthValue into
 * startText and re-enables both buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class RangeStartCalendarListener extends SelectionAdapter {
	private RangeMonthDialog dialog;

	RangeStartCalendarListener(RangeMonthDialog dialog) {

		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		dialog.cancel.setEnabled(false);
		dialog.okButton.setEnabled(false);
		Point point = new Point(dialog.startCalendarButton.getBounds().x,
				dialog.startCalendarButton.getBounds().y);
		Thread thread = new Thread(new DateTimeDialog(point.x + 250, point.y,
				"month",dialog.startText.getText()));
		thread.start();
		String monthValue = Bootstrap.dataCache.monthValue;
		// Read straight after start: six characters replace startText, "0" clears it, and any
		// other value leaves it unchanged.
		if (monthValue.length() == 6) {
			dialog.startText.setText(monthValue);
		} else if (monthValue.equals("0")) {
			dialog.startText.setText("");
		}
		dialog.cancel.setEnabled(true);
		dialog.okButton.setEnabled(true);
	}
}
