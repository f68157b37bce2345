/*
 * SetData listener for the owner's virtual table: it fills the requested item from the rows entry
 * at the same index.
 */
package app.db;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 虛擬表格要顯示某列時, 由資料填入該列
 */
final class TableSetDataListener implements Listener {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    TableSetDataListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void handleEvent(Event e) {
        // An index outside rows, for example when rows is shorter than the item count, leaves the
        // item blank.
        if (e.index >= 0 && e.index < owner.rows.size()) {
            ((TableItem) e.item).setText((String[]) owner.rows.get(e.index));
        }
    }
}
