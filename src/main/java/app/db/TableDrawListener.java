/*
 * Custom-paints the background of selected table rows. It drops the hover flag and returns early
 * for unselected rows. Otherwise it fills the row across the table's full client width with a
 * colour that depends on the OS. It then restores the GC's colours and clears the selected flag so
 * the table does not draw its own selection over the fill.
 */
package app.db;

import app.report.DataUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

/**
 * 自訂表格選取列的背景顏色
 */
final class TableDrawListener implements Listener {

    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    /**
     * 建構子
     *
     * @param tableWindow TableWindow 視窗物件
     */
    TableDrawListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void handleEvent(Event e) {
        // 不畫滑鼠經過的效果
        e.detail &= ~SWT.HOT;
        // paint select
        if ((e.detail & SWT.SELECTED) == 0)
            return; // item not selected
        Table table = (Table) e.widget;
        int clientWidth = table.getClientArea().width;
        GC gc = e.gc;
        Color oldForeground = gc.getForeground();
        Color oldBackground = gc.getBackground();
        // Only an OS name containing "linux" gets the first background colour; every other name
        // falls through to the second.
        if (DataUtil.getOsName().contains("linux")) {
            gc.setBackground(new Color(owner.display, new RGB(128, 64, 64)));
        } else {
            gc.setBackground(new Color(owner.display, new RGB(128, 255, 0)));
        }
        gc.setForeground(new Color(owner.display, new RGB(255, 255, 255)));
        // Starting at x 0 and spanning the client width covers the whole row rather than just the
        // cell being drawn.
        gc.fillRectangle(0, e.y, clientWidth, e.height);
        gc.setForeground(oldForeground);
        gc.setBackground(oldBackground);
        e.detail &= ~SWT.SELECTED;
    }
}
