/*
 * On a table event in InvoiceRangeDialog3, unchecks each row whose column 4 text starts with a
 * fixed marker character. It then reloads the detail rows for the selected row's column 0 value
 * and the month given at construction.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RangeFilterListener implements Listener
{
	private InvoiceRangeDialog3 window;
	private final String month;

	RangeFilterListener(InvoiceRangeDialog3 owner, String s)
	{
		window = owner;
		month = s;
	}

	public final void handleEvent(Event event)
	{
		// This runs before the selection check, so rows are unchecked even when nothing is
		// selected.
		for (int i = 0; i < window.table.getItemCount(); i++)
			if (window.table.getItems()[i].getText(4).startsWith("已"))
				window.table.getItems()[i].setChecked(false);

		TableItem selection[];
		if ((selection = window.table.getSelection()).length > 0)
		{
			window.selectedTime = selection[0].getText(0);
			window.detailRows = window.loadDetails(month);
			window.refreshDetails();
		}
	}
}
