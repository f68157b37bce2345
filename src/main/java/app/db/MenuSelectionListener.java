/*
 * Selection listener that flips each row's check box in the owner's table, so checked rows become
 * unchecked and the others become checked; an empty table is left unchanged.
 */
package app.db;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 反向選: 每一列的勾選反轉
 */
final class MenuSelectionListener extends SelectionAdapter {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    MenuSelectionListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void widgetSelected(SelectionEvent e) {
        TableItem[] items = owner.table.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].setChecked(!items[i].getChecked());
        }
    }
}
