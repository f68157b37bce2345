/*
 * Copies each status text the browser reports into the browser window's status label, replacing
 * what was shown before.
 */
package app.report;

import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;

final class StatusTextHandler implements StatusTextListener
{
	private BrowserWindow page;

	StatusTextHandler(BrowserWindow page)
	{
		this.page = page;
	}

	public final void changed(StatusTextEvent event)
	{
		page.statusLabel.setText(event.text);
	}
}
