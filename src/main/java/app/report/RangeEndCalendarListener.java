/*
 * Handles the end-month calendar button of RangeMonthDialog. It disables Cancel and OK and starts
 * a DateTimeDialog on a new thread, passing the mode "month", a spot 250 pixels right of the
 * button, and the end field's text. It then copies Bootstrap.dataCache.monthValue into endText and
 * re-enables both buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class RangeEndCalendarListener extends SelectionAdapter {
	private RangeMonthDialog dialog;

	RangeEndCalendarListener(RangeMonthDialog dialog) {

		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		dialog.cancel.setEnabled(false);
		dialog.okButton.setEnabled(false);
		Point point = new Point(dialog.endCalendarButton.getBounds().x,
				dialog.endCalendarButton.getBounds().y);
		Thread thread = new Thread(new DateTimeDialog(point.x + 250, point.y,
				"month",dialog.endText.getText()));
		thread.start();
		String monthValue = Bootstrap.dataCache.monthValue;
		// Read straight after start: six characters replace endText, "0" clears it, and anything
		// else leaves it as it was.
		if (monthValue.length() == 6) {
			dialog.endText.setText(monthValue);
		} else if (monthValue.equals("0")) {
			dialog.endText.setText("");
		}
		dialog.cancel.setEnabled(true);
		dialog.okButton.setEnabled(true);
	}
}
