/*
 * Handles the shift calendar button: it disables cancel and OK and starts a DateTimeDialog on a
 * new thread, placed 250 pixels right of the button. It then looks up the stored weather for the
 * shift field. Found weather locks the weather field and its button, and none unlocks them.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class DateButtonAdapter extends SelectionAdapter {

	private WeatherInputDialog owner;

	DateButtonAdapter(WeatherInputDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		owner.cancel.setEnabled(false);
		owner.okButton.setEnabled(false);
		Point point = new Point(owner.classCalendarButton.getBounds().x, owner.classCalendarButton.getBounds().y);
		new Thread(new DateTimeDialog(point.x + 250, point.y, "shift", owner.classText.getText())).start();
		String code;
		// A 9-character Bootstrap.dataCache.shiftValue replaces the shift field and the text
		// "null" clears it. Any other value leaves the field as typed.
		if ((code = Bootstrap.dataCache.shiftValue).length() == 9) {
			owner.classText.setText(code);
		} else if (code.equals("null")) {
			owner.classText.setText("");
		}
		String weather = WeatherInputDialog.queryWeather(owner.classText.getText());
		owner.weatherText.setText(weather);
		if (weather.length() > 0) {
			owner.weatherText.setEditable(false);
			owner.weatherCalendarButton.setEnabled(false);
		} else {
			owner.weatherText.setEditable(true);
			owner.weatherCalendarButton.setEnabled(true);
		}
		owner.cancel.setEnabled(true);
		owner.okButton.setEnabled(true);
	}
}
