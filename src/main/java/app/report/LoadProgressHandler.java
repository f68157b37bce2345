/*
 * Drives the browser window's stop button, progress bar and back/forward buttons from page-load
 * progress. While a page loads, the bar tracks current against total and stop is enabled. On
 * completion, stop is disabled, the history buttons follow the browser and the bar returns to
 * zero.
 */
package app.report;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;

final class LoadProgressHandler implements ProgressListener
{
	private BrowserWindow page;

	LoadProgressHandler(BrowserWindow page)
	{
		this.page = page;
	}

	public final void changed(ProgressEvent event)
	{
		// Stop is enabled only while the reported current count differs from the total.
		if (!page.stopButton.isEnabled() && event.total != event.current)
			page.stopButton.setEnabled(true);
		page.progressBar.setMaximum(event.total);
		page.progressBar.setSelection(event.current);
	}

	public final void completed(ProgressEvent event)
	{
		page.stopButton.setEnabled(false);
		page.backButton.setEnabled(page.browser.isBackEnabled());
		page.forwardButton.setEnabled(page.browser.isForwardEnabled());
		page.progressBar.setSelection(0);
	}
}
