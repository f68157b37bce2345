/*
 * Fills virtual rows of the summons table from the window's summonRows when the table requests an
 * item.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

final class VirtualItemFiller3 implements Listener {
    private SummonsWindow window;

    VirtualItemFiller3(final SummonsWindow window) {
        this.window = window;
    }
    
    public final void handleEvent(final Event event) {
        final Widget item = event.item;
        // A negative index is treated as 0. The page ends after pageSize rows or at the item
        // count, whichever comes first; index 40 with pageSize 50 and 70 items fills rows 40 to
        // 69. summonRows must hold a String[] at each filled index.
        final int index = Math.max(0, event.index);
        // Fill a whole page of virtual rows starting at the requested one
        for (int min = Math.min(index + this.window.pageSize, this.window.table.getItemCount()), i = index; i < min; ++i) {
            this.window.table.getItem(i).setText((String[]) this.window.summonRows.get(i));
        }
    }
}
