/*
 * Records the index of the owner table's selected row, ignoring events that arrive while the owner
 * is editing and hover-only events.
 */
package app.db;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * 記錄表格目前選取的資料列索引
 */
final class TableSelectionListener implements Listener {

    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    /**
     * 建構子
     *
     * @param tableWindow TableWindow 視窗物件
     */
    TableSelectionListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void handleEvent(Event e) {
        if (owner.editing)
            return;
        if (e.detail == SWT.HOT)
            return;
        TableItem item[] = owner.table.getSelection();
        // With nothing selected the previous index is kept, so clearing the selection leaves the
        // last row remembered.
        if (item.length > 0)
            owner.selectedIndex = owner.table.getSelectionIndex();
    }
}
