/*
 * Listener that blocks default drawing of a table item's selected state.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionVetoListener6 implements Listener {
    SelectionVetoListener6(TransactionReport2 owner) {
    }

    public final void handleEvent(Event event) {
        // Only a detail of exactly 2 is cleared and vetoed; a value combining 2 with other bits
        // falls to default unchanged.
        switch (event.detail) {
            case 2:  // selected state: suppress default selection drawing
                event.detail = 0;
                event.doit = false;
                break;
            default:
                break;
        }

    }
}
