/*
 * Fills the texts of a block of table items from the grid's rows, starting at the index carried by
 * the event. Each item receives the String array stored at the same position in rows.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class LazyItemFiller3 implements Listener {
    private TransferGrid owner;

    LazyItemFiller3(TransferGrid view) {
        this.owner = view;
    }

    @SuppressWarnings("unchecked")
    public final void handleEvent(Event event) {
        Widget item = event.item;
        int first = Math.max(0, event.index);
        // The block spans rowsPerPage items from the event index, clipped to the item count, and a
        // negative index counts as 0. Example: index 40, rowsPerPage 25 and 50 items fill items 40
        // to 49.
        int limit = Math.max(0, event.index) + owner.rowsPerPage;
        int last = Math.min(limit, owner.table.getItemCount());

		if (owner.rows.size() > 0) {
              // updating subset of rows actually displayed
              for (int i = first; i < last; i++) {
                      TableItem tableItem = owner.table.getItem(i);
					tableItem.setText((String[]) owner.rows
							.get(i));
              }
        }
    }
}
