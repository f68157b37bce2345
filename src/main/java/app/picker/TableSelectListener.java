package app.picker;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Listener;

/**
 * 依需要填入虛擬表格所要求的列
 */
final class TableSelectListener implements Listener {

    private QuickViewWindow owner;

    TableSelectListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    /**
     * Fills one virtual-table row on demand with the String[] stored at the same index of
     * owner.rows.
     */
    public final void handleEvent(Event event) {
        // only the requested item: GTK also asks while the rows are being cleared
        if (event.index >= 0 && event.index < owner.rows.size()) {
            ((TableItem) event.item).setText((String[]) owner.rows.get(event.index));
        }
    }
}
