/*
 * Toggles a table row's check state when the click point falls on a non-empty cell. It finds the
 * row by testing each cell's bounds rather than asking the table for the item at the point. Rows
 * are scanned from the top visible index downward, column by column.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class CheckboxToggleListener implements Listener
{
    private final Table table;

    CheckboxToggleListener(final FixReportWindow window, final Table table)
    {
        this.table = table;
    }

    @Override
	public final void handleEvent(final Event e)
    {
        final Rectangle clientArea = this.table.getClientArea();
        final Point pt = new Point(e.x, e.y);
        // Starts at the top index because rows above it are scrolled out of view and cannot be
        // under the click.
        int i = this.table.getTopIndex();
        while (i < this.table.getItemCount())
        {
            // set once any cell of this row lies in the visible area
            boolean rowHeight = false;
            final TableItem it = this.table.getItem(i);
            for (int j = 0; j < this.table.getColumnCount(); j++)
            {
                final Rectangle rect;
                if ((rect = it.getBounds(j)).contains(pt))
                {
                    // A hit on an empty cell toggles nothing and only breaks out of the column
                    // loop.
                    if (it.getText(j).length() > 0)
                    {
                        final boolean checked;
                        checked = it.getChecked();
                        it.setChecked(!checked);
                        return;
                    }
                    break;
                }
                if (!rowHeight && rect.intersects(clientArea))
                {
                    rowHeight = true;
                }
            }
            // A row with no tested cell inside the client area lies below the visible region, so
            // further rows cannot be hit. This also ends the scan after a click on an empty first
            // cell.
            if (!rowHeight)
            {
                break;
            }
            i++;
        }
    }
}
