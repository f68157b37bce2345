/*
 * Sets each measured row of the owner's table to a height of 30, replacing whatever height was
 * measured.
 */
package app.db;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 固定每列高度為 30 點, 方便觸控點選
 */
final class TableMeasureListener implements Listener {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    TableMeasureListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void handleEvent(Event e) {
        e.height = 30;
    }
}
