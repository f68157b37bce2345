/*
 * Paints the selected row of the picker table itself: it fills the whole client width of that row
 * with a fixed green, restores the GC colours and then clears the selected flag.
 */
package app.picker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 以自訂底色畫出選取的列, 取代系統的選取色
 */
final class TableResizeListener implements Listener {

    private QuickViewWindow owner;

    TableResizeListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        // SWT.HOT is cleared on every row, so the hover highlight is never drawn.
        event.detail &= ~SWT.HOT;
        if ((event.detail & SWT.SELECTED) == 0) {
            return;
        }
        int clientWidth = owner.table.getClientArea().width;
        GC gc = event.gc;
        Color oldForeground = gc.getForeground();
        Color oldBackground = gc.getBackground();
        gc.setBackground(new Color(owner.display, new RGB(128, 255, 0)));
        gc.setForeground(new Color(owner.display, new RGB(255, 255, 255)));
        gc.fillRectangle(0, event.y, clientWidth, event.height);
        gc.setForeground(oldForeground);
        gc.setBackground(oldBackground);
        // Without clearing SWT.SELECTED the table would paint its own selection colour over this
        // fill.
        event.detail &= ~SWT.SELECTED;
    }
}
