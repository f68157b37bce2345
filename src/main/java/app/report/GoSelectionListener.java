/*
 * Selection listener for the Go button. It loads whatever the URL box holds into the embedded
 * browser.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class GoSelectionListener extends SelectionAdapter {
	private BrowserWindow window;

	GoSelectionListener(BrowserWindow window) {
		super();
		this.window = window;
	}

	public final void widgetSelected(SelectionEvent event) {
		// An empty URL box is ignored and the current page stays loaded.
		if (window.urlText.getText().length() > 0) {
			window.browser.setUrl(window.urlText.getText());
		}
	}
}
