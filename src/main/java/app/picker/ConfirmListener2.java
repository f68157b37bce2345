/*
 * Reads the first selected row cell by cell, appending each column's text to
 * AppContext.sessionState, then closes the picker; any further selected rows are ignored.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 確認: 傳回所選第一列每一欄的值; 沒有選取時不關閉
 */
final class ConfirmListener2 extends SelectionAdapter {

    private QuickViewWindow owner;

    ConfirmListener2(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent e) {
        TableItem[] selection = owner.table.getSelection();
        // An empty selection also adds nothing to the session answer.
        if (selection.length > 0) {
            for (int i = 0; i < owner.table.getColumnCount(); i++) {
                AppContext.sessionState.addItem(selection[0].getText(i));
            }
            owner.window.close();
        }
    }
}
