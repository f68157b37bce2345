/*
 * Calendar button handler for the weather dialog. It does the same DateTimeDialog round trip as
 * the date dialogs, then looks up the weather for whatever date the field now holds. It refreshes
 * the weather text, its editable state and the weather picker button to match.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class WeatherDatePickListener extends SelectionAdapter {

	private WeatherEntryDialog wed;

	WeatherDatePickListener(WeatherEntryDialog wed) {
		this.wed = wed;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {

		wed.cancel.setEnabled(false);
		wed.confirmButton.setEnabled(false);
		Point dp = new Point(wed.dateButton.getBounds().x, wed.dateButton.getBounds().y);
		Thread dt = new Thread(new DateTimeDialog(dp.x + 250, dp.y, "date_tw", wed.dateText.getText()));
		dt.start();
		String dateTemp = Bootstrap.dataCache.dateTwValue;
		if (dateTemp.length() == 7) {
			wed.dateText.setText(dateTemp);
		} else if (dateTemp.equals("null")) {
			wed.dateText.setText("");
		}

		// queryWeather returns the weather text and "true" or "false". For a field that is not
		// seven characters it returns empty, editable weather, so the weather field is cleared and
		// unlocked.
		String[] result = WeatherEntryDialog.queryWeather(wed.dateText.getText());
		String weather = result[0];
		boolean editable = result[1].equals("true") ? true : false;
		wed.weatherText.setText(weather);
		wed.weatherText.setEditable(editable);
		wed.weatherButton.setEnabled(editable);
		wed.cancel.setEnabled(true);
		wed.confirmButton.setEnabled(true);

	}
}
