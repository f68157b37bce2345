/*
 * Runs the calendar picker for the start date: OK and Cancel are disabled while a DateTimeDialog
 * in "date_tw" mode starts 250 pixels right of the button, and the value then held in
 * Bootstrap.dataCache decides the field's text.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class CalendarPickListener extends SelectionAdapter {
	private DateRangeDialog4 dialog;

	CalendarPickListener(DateRangeDialog4 dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		dialog.cancel.setEnabled(false);
		dialog.okButton.setEnabled(false);
		Point pos = new Point(dialog.calendarButton.getBounds().x, dialog.calendarButton.getBounds().y);
		DateTimeDialog dateTimeDialog = new DateTimeDialog(pos.x+250, pos.y,
				"date_tw", dialog.startDateText.getText());		
		new Thread(dateTimeDialog).start();
		FormatValues formatValues = Bootstrap.dataCache;
		String dateTwValue = formatValues.dateTwValue;
		// Only a seven-character value, the length OK requires, is copied; the string "null"
		// clears the field, and any other value leaves it as it was.
		if (dateTwValue.length() == 7)
			dialog.startDateText.setText(dateTwValue);
		else if (dateTwValue.equals("null"))
			dialog.startDateText.setText("");
		dialog.cancel.setEnabled(true);
		dialog.okButton.setEnabled(true);
	}
}
