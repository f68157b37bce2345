/*
 * Clears the shared Bootstrap.queryResults.code and then closes the weather dialog's shell, which
 * ends that dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelWeatherAdapter extends SelectionAdapter {

	private WeatherInputDialog owner;

	CancelWeatherAdapter(WeatherInputDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.queryResults.code = "";
		owner.shell.close();
	}
}
