/*
 * Sets the height of every event it handles to 20 pixels; the owner passed in is ignored.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ItemHeightListener4 implements Listener {
    ItemHeightListener4(final ReportWindow3 owner) {
    }

    public final void handleEvent(final Event evt) {
        evt.height = 20;
    }
}
