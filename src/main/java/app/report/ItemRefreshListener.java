/*
 * Answers SetData requests from the virtual table by copying string arrays from the dialog's items
 * vector into table items. It fills up to visibleRowCount rows from the requested index, capped at
 * the item count.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class ItemRefreshListener implements Listener {
    private MultiSelectDialog2 dialog;
    ItemRefreshListener(MultiSelectDialog2 pd) {this.dialog = pd;}
    public final void handleEvent(Event e) {
        Widget item = e.item;
        int start = Math.max(0, e.index);
        int end = Math.min(start + dialog.visibleRowCount, dialog.table.getItemCount());
        for (int i=start; i<end; i++) {
            TableItem viewItem = dialog.table.getItem(i);
            viewItem.setText((String[])dialog.items.get(i));
        }
    }
}
