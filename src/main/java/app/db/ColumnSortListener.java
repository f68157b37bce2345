/*
 * Keeps the owning window, a column index and a numeric-type flag for one table header;
 * handleEvent has an empty body, so a header click changes nothing.
 */
package app.db;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ColumnSortListener implements Listener {
    private TableWindow owner;
    private final int columnIndex;
    private final boolean numeric;

    ColumnSortListener(TableWindow owner, int columnIndex, boolean numeric) {
        this.owner = owner;
        this.columnIndex = columnIndex;
        this.numeric = numeric;
    }

    @Override
    public final void handleEvent(Event e) {
    }
}
