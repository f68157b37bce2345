/*
 * Handles mouse events on the column-picker table by hit-testing the event point against each
 * cell, starting from the top visible row. In single mode the hit row's first-column text, cut
 * before any "=", goes into the target field and the picker shell closes. In multi mode the hit
 * row's check state is toggled.
 */
package app.db2;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableClickPicker
implements Listener
{
	private ColumnPickerDialog	owner;
	private final boolean 			bSingle;
	private final Text				text;
	TableClickPicker(ColumnPickerDialog owner, boolean bSingle, Text text)
	{
		this.owner = owner;
		this.bSingle = bSingle;
		this.text = text;
	}

	public final void handleEvent(Event event)
	{
		final Rectangle clientArea = owner.table.getClientArea();
		final Point pt = new Point(event.x, event.y);
		int index = owner.table.getTopIndex();
		// Scans down from the top visible row. A row with no cell intersecting the client area
		// means the remaining rows are below the view, so the scan stops there.
		while (index < owner.table.getItemCount())
		{
			boolean visible = false;
			final TableItem item = owner.table.getItem(index);
			for (int i = 0; i < owner.table.getColumnCount(); i++)
			{
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt))
				{
					if (bSingle)
					{
						// The text before the first "=" is kept, so "code=Label" writes "code";
						// text without "=" is written whole.
						String column = item.getText(0);
						if (column.contains("="))
						{
							final String[] tokens = column.split("=");
							column = tokens[0];
						}
						text.setText(column);
						owner.shell.close();
					}
					else
						owner.table.getItems()[index].setChecked(!owner.table.getItems()[index].getChecked());
					// The first cell that contains the point ends the handling, so at most one row
					// is affected per event.
					return;
				}
				if (!visible && rect.intersects(clientArea))
					visible = true;
			}
			if (!visible)
				return;
			index++;
		}
	}
}
