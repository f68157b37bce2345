/*
 * Reloads the current page in the browser window's browser when the bound control is selected.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshAction extends SelectionAdapter
{
	private BrowserWindow page;

	RefreshAction(BrowserWindow page)
	{
		super();
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		page.browser.refresh();
	}
}
