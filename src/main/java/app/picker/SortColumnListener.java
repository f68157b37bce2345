/*
 * Header click handler that sorts the owner's rows list in place by this column's text, records
 * the column and direction on the table, then asks the owner to refill the view.
 */
package app.picker;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 點選欄位標題: 依該欄排序 (預設語系的 collator), 再點同一欄則反向
 */
final class SortColumnListener implements Listener {

    private QuickViewWindow owner;
    private final int columnIndex;

    SortColumnListener(QuickViewWindow owner, int columnIndex) {
        this.owner = owner;
        this.columnIndex = columnIndex;
    }

    public final void handleEvent(Event event) {
        TableColumn column = (TableColumn) event.widget;
        int direction = SWT.UP;
        // A click on a different column always starts ascending; only a repeat click on the
        // current sort column flips the direction.
        if (owner.table.getSortColumn() == column) {
            direction = owner.table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
        }
        final Collator collator = Collator.getInstance(Locale.getDefault());
        // sign negates the collator result for SWT.DOWN, which gives the descending order.
        final int sign = direction == SWT.UP ? 1 : -1;
        // The rows themselves are sorted, so the lazy filler shows the same order.
        Collections.sort(owner.rows, new Comparator() {
            public int compare(Object a, Object b) {
                return sign * collator.compare(((String[]) a)[columnIndex], ((String[]) b)[columnIndex]);
            }
        });
        owner.table.setSortColumn(column);
        owner.table.setSortDirection(direction);
        owner.fillTable("", columnIndex);
    }
}
