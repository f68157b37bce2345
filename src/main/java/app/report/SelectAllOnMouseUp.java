/*
 * Selects the whole URL text when a mouse button is released over it, so typing then replaces the
 * address.
 */
package app.report;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class SelectAllOnMouseUp extends MouseAdapter
{
	private BrowserWindow page;

	SelectAllOnMouseUp(BrowserWindow page)
	{
		super();
		this.page = page;
	}

	public final void mouseUp(MouseEvent e)
	{
		page.urlText.selectAll();
	}
}
