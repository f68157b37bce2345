/*
 * Weather picker button handler. It starts a QuickSelect thread on the dialog shell with the key
 * "weather" and the current text, then reads Bootstrap.queryResults.items. A first item of "null"
 * clears the field and a non-empty first item replaces it. An empty list or an empty first item
 * leaves the field unchanged.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class WeatherPickListener extends SelectionAdapter {

	private WeatherEntryDialog wed;

	WeatherPickListener(WeatherEntryDialog wed) {
		this.wed = wed;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {

		Thread qs = new Thread(new QuickSelect(wed.shell, "", "weather", wed.weatherText.getText()));
		qs.start();
		Vector<String> items = Bootstrap.queryResults.items;
		if (items.size() > 0) {
			if (items.get(0).equals("null")) {
				wed.weatherText.setText("");
			} else if (items.get(0).length() > 0) {
				wed.weatherText.setText(items.get(0));
			}
		}

	}
}
