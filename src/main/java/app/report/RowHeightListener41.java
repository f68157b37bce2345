/*
 * Sets the height of every event it handles to a fixed 28, giving items a uniform height.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener41 implements Listener {
    RowHeightListener41(final OilChangeWindow owner) {
    }

    public final void handleEvent(final Event event) {
        event.height = 28;
    }
}
