/*
 * Stops the current page load in the browser window's browser when the bound control is selected.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StopAction extends SelectionAdapter
{
	private BrowserWindow page;

	StopAction(BrowserWindow page)
	{
		super();
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		page.browser.stop();
	}
}
