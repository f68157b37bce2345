/*
 * Handles Enter and keypad Enter in the picker table: the first selected row's column texts go to
 * AppContext.sessionState in column order, then the window closes.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Enter 鍵: 傳回所選列每一欄的值並關閉視窗; 沒有選取時不動作
 */
final class TableKeyListener implements KeyListener {

    private QuickViewWindow owner;

    TableKeyListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
            TableItem[] items = owner.table.getSelection();
            // With several rows selected only items[0] is used; with none, Enter does nothing and
            // the window stays open.
            if (items.length > 0) {
                for (int i = 0; i < owner.table.getColumnCount(); i++) {
                    AppContext.sessionState.addItem(items[0].getText(i));
                }
                owner.window.close();
            }
        }
    }

    public final void keyReleased(KeyEvent event) {
    }
}
