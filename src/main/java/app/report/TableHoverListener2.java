package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Shows cursor 21 over any cell in the visible rows. It stops at the first row outside the client
 * area.
 */
final class TableHoverListener2 implements Listener
{
	private InvoiceRangeDialog2 dialog;

	TableHoverListener2(InvoiceRangeDialog2 spentwindow)
	{
		dialog = spentwindow;
	}

	public final void handleEvent(Event event)
	{
		org.eclipse.swt.graphics.Rectangle clientArea = dialog.table
				.getClientArea();
		Point point = new Point(event.x, event.y);
		int i = dialog.table.getTopIndex();
		while (i < dialog.table.getItemCount())
		{
			boolean rowVisible = false;
			TableItem tableitem = dialog.table.getItem(i);
			// rowVisible becomes true if some cell of the row is visible. Without that, the rows below
			// are treated as off screen.
			for (int j = 0; j < dialog.table.getColumnCount(); j++)
			{
				Rectangle cellBounds = tableitem.getBounds(j);
				if (cellBounds.contains(point))
				{
					dialog.table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
					// The pointer's cell was found. Clearing rowVisible returns right after the break.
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
