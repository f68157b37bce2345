/*
 * Selects the row before the current one and scrolls it to the top of the view.
 */
package app.picker;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 往上: 選取上一列
 */
final class ScrollUpListener extends SelectionAdapter {

    private QuickViewWindow owner;

    ScrollUpListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent e) {
        // Both row 0 and no selection (-1) give a negative index, which clamps to row 0.
        int n = owner.table.getSelectionIndex() - 1;
        n = Math.max(0, Math.min(n, owner.table.getItemCount() - 1));
        owner.table.setTopIndex(n);
        owner.table.setSelection(n);
    }
}
