/*
 * Selection listener that sends the embedded browser back to the static BrowserWindow.homeUrl on
 * each press.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HomeSelectionListener extends SelectionAdapter {
	private BrowserWindow window;

	HomeSelectionListener(BrowserWindow window) {
		super();
		this.window = window;
	}

	public final void widgetSelected(SelectionEvent event) {
		window.browser.setUrl(BrowserWindow.homeUrl);
	}
}
