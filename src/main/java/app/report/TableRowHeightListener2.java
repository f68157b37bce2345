/*
 * Answers every MeasureItem event with a fixed row height of 22 pixels, whatever the font or
 * content.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableRowHeightListener2 implements Listener
{
	TableRowHeightListener2(InvoiceRangeDialog2 spentwindow)
	{
	}

	public final void handleEvent(Event event)
	{
		event.height = 22;
	}
}
