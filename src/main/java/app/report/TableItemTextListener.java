/*
 * Copies row string arrays from the shared Vector into table items, starting at the event's index,
 * so that item i receives row i.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableItemTextListener implements Listener
{
    private final Vector rows;
    private final Table table;

    TableItemTextListener(final FixReportWindow window, final Vector rows, final Table table)
    {
        this.rows = rows;
        this.table = table;
    }

    @Override
	public final void handleEvent(final Event e)
    {
        final Widget item = e.item;
        // A negative index is clamped to 0.
        final int index = Math.max(0, e.index);
        // The loop stops at the smaller of index plus row count and item count. For example, index
        // 3 with 10 rows and 8 items fills items 3 to 7.
        for (int end, i = index, max = Math.min(end = i + rows.size(), table.getItemCount()); i < max; i++)
        {
            final TableItem itSub;
            (itSub = table.getItem(i)).setText((String[]) rows.get(i));
        }
    }
}
