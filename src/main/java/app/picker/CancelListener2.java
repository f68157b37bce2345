/*
 * Handles the cancel button: pushes one empty string for each column of the owner's table into the
 * shared session state, then closes the owner's window.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 取消: 每欄傳回空字串, 表示沒有選取
 */
final class CancelListener2 extends SelectionAdapter {

    private QuickViewWindow owner;

    CancelListener2(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent e) {
        for (int i = 0; i < owner.table.getColumnCount(); i++) {
            AppContext.sessionState.addItem("");
        }
        owner.window.close();
    }
}
