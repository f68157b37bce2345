/*
 * On each table selection event, walks every item in the window's table and calls getText(5), the
 * last-invoice column; the returned strings are not kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemTextReadListener implements Listener
{
	private InvoiceRangeWindow window;
	ItemTextReadListener(InvoiceRangeWindow window)
	{
		this.window = window;
	}
	public final void handleEvent(Event e)
	{
		for (int i = 0; i < window.table.getItemCount(); i++)
		{
			TableItem item = window.table.getItems()[i];
			item.getText(5);
		}
	}
}
