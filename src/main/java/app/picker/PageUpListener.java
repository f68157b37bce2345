/*
 * Moves the view and the selection pageSize - 1 rows up from the top visible row, stopping at row
 * 0.
 */
package app.picker;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 上頁: 往上一頁, 保留一列重疊
 */
final class PageUpListener extends SelectionAdapter {

    private QuickViewWindow owner;

    PageUpListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent e) {
        // Example: top row 3 with pageSize 8 gives -4, which is clamped to 0.
        int n = owner.table.getTopIndex() - owner.pageSize + 1;
        n = Math.max(0, Math.min(n, owner.table.getItemCount() - 1));
        owner.table.setTopIndex(n);
        owner.table.setSelection(n);
    }
}
