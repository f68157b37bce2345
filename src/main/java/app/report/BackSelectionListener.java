/*
 * Selection listener that moves the BrowserWindow's embedded browser one step back in its history
 * on each press.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BackSelectionListener extends SelectionAdapter {
	private BrowserWindow window;

	BackSelectionListener(BrowserWindow window) {
		super();
		this.window = window;
	}

	public final void widgetSelected(SelectionEvent event) {
		window.browser.back();
	}
}
