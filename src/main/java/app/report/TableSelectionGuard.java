/*
 * Vetoes table events whose detail is 2 by resetting detail to 0 and setting doit to false; events
 * with any other detail value pass unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableSelectionGuard implements Listener
{
	TableSelectionGuard(InvoiceRangeDialog matchinginvoicewindow)
	{
	}

	public final void handleEvent(Event event)
	{
		switch (event.detail)
		{
		case 2:
			event.detail = 0;
			event.doit = false;
			break;
		}
	}
}
