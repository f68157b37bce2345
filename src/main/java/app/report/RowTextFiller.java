/*
 * Answers the table's SetData requests by copying strings from the owner's rows into a batch of
 * table items.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class RowTextFiller implements Listener
{
	private AttendanceWindow owner;

	RowTextFiller(AttendanceWindow aOwner) 
	{
		super();
		owner = aOwner;
	}

	public final void handleEvent(Event e) 
	{
		Widget item = e.item;
		// Starts at the requested index and fills up to visibleRows items, stopping at the table's
		// item count, so the owner's rows must hold at least that many entries.
		int start = Math.max(0, e.index), end = Math.min(start + owner.visibleRows, owner.table.getItemCount());
		for (int i = start; i < end; i++)
		{
			TableItem rowItem = owner.table.getItem(i);
			rowItem.setText((String[]) owner.rows.get(i));
		}
	}

}
