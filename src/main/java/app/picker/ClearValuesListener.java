/*
 * Adds one "null" string per table column to the shared session answer, so the caller gets as many
 * values as a confirmed row gives, then closes the picker.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 設空值: 每欄傳回 "null", 呼叫者據以清空欄位
 */
final class ClearValuesListener extends SelectionAdapter {

    private QuickViewWindow owner;

    ClearValuesListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent e) {
        for (int i = 0; i < owner.table.getColumnCount(); i++) {
            AppContext.sessionState.addItem("null");
        }
        owner.window.close();
    }
}
