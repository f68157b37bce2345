/*
 * Title listener that puts the current page title after the fixed window caption on the
 * BrowserWindow's shell.
 */
package app.report;

import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;

final class TitleChangeListener implements TitleListener {
	private BrowserWindow window;

	TitleChangeListener(BrowserWindow window) {
		this.window = window;
	}

	public final void changed(TitleEvent event) {
		window.shell.setText("簡易瀏覽器 " + event.title);
	}
}
