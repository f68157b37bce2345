package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Sets the table cursor while the pointer moves over visible rows: column 5 gets cursor 21 and
 * other cells get cursor 0.
 */
final class TableItemHoverListener implements Listener
{
	private InvoiceRangeDialog window;

	TableItemHoverListener(InvoiceRangeDialog matchinginvoicewindow)
	{
		window = matchinginvoicewindow;
	}

	public final void handleEvent(Event event)
	{
		org.eclipse.swt.graphics.Rectangle clientArea = window.table
				.getClientArea();
		Point point = new Point(event.x, event.y);
		int i = window.table.getTopIndex();
		while (i < window.table.getItemCount())
		{
			boolean rowVisible = false;
			TableItem tableitem = window.table.getItem(i);
			// rowVisible records whether any cell of this row overlaps the client area. A row with no
			// overlap is taken as the end of the visible rows.
			for (int j = 0; j < window.table.getColumnCount(); j++)
			{
				Rectangle cellBounds = tableitem.getBounds(j);
				if (cellBounds.contains(point))
				{
					// Hand cursor over column 5, arrow cursor elsewhere
					if (j == 5)
						window.table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
					else
						window.table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
					// The pointer's row was found. Clearing rowVisible makes the check below return at
					// once.
					rowVisible = false;
					break;
				}
				if (!rowVisible && cellBounds.intersects(clientArea))
					rowVisible = true;
			}

			if (!rowVisible)
				return;
			i++;
		}
	}
}
