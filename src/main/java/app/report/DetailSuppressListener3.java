/*
 * Clears an event's detail to 0 and cancels the event when detail equals exactly 2. The whole
 * field is compared rather than one bit, so 2 combined with other bits, like any other value,
 * passes through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailSuppressListener3 implements Listener
{
    @Override
    public final void handleEvent(final Event paintEvent) {
        switch (paintEvent.detail) {
            case 2: {
                paintEvent.detail = 0;
                paintEvent.doit = false;
                break;
            }
        }
    }
    
    DetailSuppressListener3(final CustomerStrdWindow customerStrdWindow) {
    }
}
