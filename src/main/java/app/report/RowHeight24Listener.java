/*
 * Forces every measured table row to 24 pixels high; the model argument is not kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeight24Listener implements Listener {

    RowHeight24Listener(StoredValueWindow model) {

    }

    public final void handleEvent(Event event) {
        event.height=24;
    }
}
