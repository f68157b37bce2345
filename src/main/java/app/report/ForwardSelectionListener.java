/*
 * Selection listener that moves the BrowserWindow's embedded browser one step forward in its
 * history on each press.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ForwardSelectionListener extends SelectionAdapter {
	private BrowserWindow window;

	ForwardSelectionListener(BrowserWindow window) {
		super();
		this.window = window;
	}

	public final void widgetSelected(SelectionEvent event) {
		window.browser.forward();
	}
}
