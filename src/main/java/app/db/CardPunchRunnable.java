/*
 * Selection listener that sets the check box of every row in the owner's table; rows already
 * checked stay checked, and an empty table is left as is.
 */
package app.db;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 全選: 勾選全部資料列
 */
final class CardPunchRunnable extends SelectionAdapter {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    CardPunchRunnable(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void widgetSelected(SelectionEvent e) {
        TableItem[] items = owner.table.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].setChecked(true);
        }
    }
}
