/*
 * Scrolls the owner's table forward by pageSize minus one rows, keeping one row of overlap.
 */
package app.db;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 編輯中往下一頁, 保留一列重疊
 */
final class PageDownListener extends SelectionAdapter {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    PageDownListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void widgetSelected(SelectionEvent e) {
        int n = owner.table.getTopIndex() + owner.pageSize - 1;
        // Example: top 0 with pageSize 10 gives 9; near the end the top stops at the last item.
        n = Math.max(0, Math.min(n, owner.table.getItemCount() - 1));
        owner.table.setTopIndex(n);
    }
}
