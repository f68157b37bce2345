/*
 * Loads the address typed in the URL field when Enter is pressed in it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class UrlEnterKeyHandler extends KeyAdapter
{
	private BrowserWindow page;

	UrlEnterKeyHandler(BrowserWindow page)
	{
		super();
		this.page = page;
	}

	public final void keyPressed(KeyEvent event)
	{
		if (event.character == SWT.LF || event.character == SWT.CR)
		{
			// Both LF and CR count as Enter. Clearing doit stops further handling of the key, and
			// an empty field triggers no navigation.
			event.doit = false;
			if (page.urlText.getText().length() > 0) page.browser.setUrl(page.urlText.getText());
		}
	}
}
