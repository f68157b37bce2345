/*
 * Selection listener that clears the check box of every row in the owner's table; unchecked rows
 * stay unchecked, and an empty table is left as is.
 */
package app.db;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 全不選: 取消全部資料列的勾選
 */
final class RandomDrawListener extends SelectionAdapter {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    RandomDrawListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void widgetSelected(SelectionEvent e) {
        TableItem[] items = owner.table.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].setChecked(false);
        }
    }
}
