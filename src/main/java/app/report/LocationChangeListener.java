/*
 * Copies each location the browser is about to load into the URL text field, so the field shows a
 * navigation as it starts. Finished location changes are ignored.
 */
package app.report;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

final class LocationChangeListener implements LocationListener
{
	private BrowserWindow page;

	LocationChangeListener(BrowserWindow page)
	{
		this.page = page;
	}

	public final void changed(LocationEvent event)
	{
	}

	public final void changing(LocationEvent event)
	{
		page.urlText.setText(event.location);
	}
}
