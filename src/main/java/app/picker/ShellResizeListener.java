/*
 * Setting detail to 0 and doit to false cancels an Escape traversal, so the key does not close the
 * picker; other traversal keys pass through unchanged.
 */
package app.picker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 擋下 Escape 的 traverse, 只有按鈕能關閉視窗
 */
final class ShellResizeListener implements Listener {

    private QuickViewWindow owner;

    ShellResizeListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        if (event.detail == SWT.TRAVERSE_ESCAPE) {
            event.detail = 0;
            event.doit = false;
        }
    }
}
