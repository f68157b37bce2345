/*
 * On hover over InvoiceRangeDialog3's table, walks the rows starting at the top visible index.
 * When the pointer lies inside a cell, it sets the hand cursor and a fixed tooltip and returns.
 * The walk also stops at the first row with no cell overlapping the client area.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableTooltipHoverListener implements Listener
{
	private InvoiceRangeDialog3 window;

	TableTooltipHoverListener(InvoiceRangeDialog3 matchinginvoicewindow)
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
			// rowVisible becomes true once any cell of the row intersects the client area; if none
			// does, the row lies below the visible part and the scan ends.
			boolean rowVisible = false;
			TableItem tableitem = window.table.getItem(i);
			for (int j = 0; j < window.table.getColumnCount(); j++)
			{
				Rectangle cellBounds = tableitem.getBounds(j);
				if (cellBounds.contains(point))
				{
					window.table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
					window.table.setToolTipText("按我顯示明細");
					// A hit clears rowVisible so the method returns right after the break.
					rowVisible = false;
					break;
				}
				if (!rowVisible && cellBounds.intersects(clientArea))
					rowVisible = true;
			}

			// A row that is still visible but holds no hit moves the scan on to the next item.
			if (!rowVisible)
				return;
			i++;
		}
	}

}
