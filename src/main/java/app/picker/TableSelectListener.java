package app.picker;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 依需要填入虛擬表格的列, 自要求的索引起一頁
 */
final class TableSelectListener implements Listener {

    private QuickViewWindow owner;

    TableSelectListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        int end = Math.min(event.index + owner.pageSize, owner.table.getItemCount());
        for (int i = event.index; i < end && i < owner.rows.size(); i++) {
            owner.table.getItem(i).setText((String[]) owner.rows.get(i));
        }
    }
}
