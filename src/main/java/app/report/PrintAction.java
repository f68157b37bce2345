/*
 * Prints the page shown in the browser window by running window.print() as a script inside the
 * browser when the bound control is selected.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PrintAction extends SelectionAdapter
{
	private BrowserWindow page;

	PrintAction(BrowserWindow page)
	{
		super();
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		page.browser.execute("javascript:window.print();");
	}
}
