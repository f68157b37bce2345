/*
 * Sets the height field of each event it handles to 20, so measured rows stay uniform.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class FixedRowHeightListener implements Listener {
    public final void handleEvent(Event event) {
        event.height = 20;
    }

    FixedRowHeightListener() {
    }
}
