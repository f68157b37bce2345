/*
 * Starts a QuickSelect on a new thread, then reads the first entry of
 * Bootstrap.queryResults.items. The text "null" clears the weather field and other non-empty text
 * replaces it. An empty list or empty entry leaves the field unchanged.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class WeatherButtonAdapter extends SelectionAdapter {

	private WeatherInputDialog owner;

	WeatherButtonAdapter(WeatherInputDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		new Thread(new QuickSelect(owner.shell, "", "weather", owner.weatherText.getText())).start();
		Vector items;
		if ((items = Bootstrap.queryResults.items).size() > 0) {
			String weather;
			if ((weather = (String) items.get(0)).equals("null")) {
				owner.weatherText.setText("");
			} else if (weather.length() > 0) {
				owner.weatherText.setText(weather);
			}
		}
	}
}
