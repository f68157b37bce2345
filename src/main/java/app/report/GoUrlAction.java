/*
 * Navigates the browser window's browser to whatever the URL text field holds when the bound
 * control is selected.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class GoUrlAction extends SelectionAdapter
{
	private BrowserWindow page;

	GoUrlAction(BrowserWindow page)
	{
		super();
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		page.browser.setUrl(page.urlText.getText());
	}
}
