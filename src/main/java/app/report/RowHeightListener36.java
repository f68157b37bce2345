/*
 * Grows a table row's height to fit the text of the measured cell, never lowering the height the
 * event already holds.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightListener36 implements Listener
{
	RowHeightListener36(InventoryView view)
	{
	}

	public final void handleEvent(Event event)
	{
		TableItem item;
		String text;
		Point size;
		int v;
		item = (TableItem) event.item;
		text = item.getText(event.index);
		size = event.gc.textExtent(text);
		// For example, an event height of 18 and a text height of 22 give 22.
		v = Math.max(event.height, size.y);
		event.height = v;
	}
}
