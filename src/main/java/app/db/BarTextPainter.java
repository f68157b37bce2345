/*
 * Cancels Escape traversal on a TableWindow control so the key cannot close the window; other
 * traversal keys pass through unchanged.
 */
package app.db;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 擋下 Escape 的 traverse, 只有離開按鈕能關閉視窗
 */
final class BarTextPainter implements Listener {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    BarTextPainter(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void handleEvent(Event e) {
        if (e.detail == SWT.TRAVERSE_ESCAPE) {
            // Detail 0 is SWT.TRAVERSE_NONE; with doit false, the traversal is dropped.
            e.detail = 0;
            e.doit = false;
        }
    }
}
