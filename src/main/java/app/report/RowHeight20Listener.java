/*
 * Forces every measured table row to 20 pixels high; the owner argument is not kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeight20Listener implements Listener {

    RowHeight20Listener(RecordWindowThread owner) {

    }

    public final void handleEvent(Event event) {
        event.height=20;
    }
}
