/*
 * Cancel handler for the weather dialog: it clears the shared category so the caller reads no
 * chosen date, and then closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class WeatherCancelListener extends SelectionAdapter {

	private WeatherEntryDialog wed;

	WeatherCancelListener(WeatherEntryDialog wed) {
		this.wed = wed;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {

		Bootstrap.queryResults.category = "";
		wed.shell.close();

	}
}
