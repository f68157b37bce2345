/*
 * Runs the calendar picker for the year: OK and Cancel are disabled while a DateTimeDialog in
 * "year_tw" mode starts 250 pixels right of the button, and the value then held in
 * Bootstrap.dataCache decides the field's text.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class YearPickListener extends SelectionAdapter {
	private YearDialog dialog;

	YearPickListener(YearDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		dialog.cancel.setEnabled(false);
		dialog.okButton.setEnabled(false);
		Point pos = new Point(dialog.calendarButton.getBounds().x, dialog.calendarButton.getBounds().y);
		DateTimeDialog dateTimeDialog = new DateTimeDialog(pos.x+250, pos.y, 
				"year_tw", dialog.yearText.getText());		
		new Thread(dateTimeDialog).start();
		FormatValues formatValues = Bootstrap.dataCache;
		String yearTwValue = formatValues.yearTwValue;
		// A three-character value is copied into the field; "0" clears it, and any other value
		// leaves the field unchanged.
		if (yearTwValue.length() == 3)
			dialog.yearText.setText(yearTwValue);
		else if (yearTwValue.equals("0"))
			dialog.yearText.setText("");
		dialog.cancel.setEnabled(true);
		dialog.okButton.setEnabled(true);
	}
}
