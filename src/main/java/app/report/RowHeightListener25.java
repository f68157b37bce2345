/*
 * Sets the height of each event it handles to 20, so rows measured through it come out 20 pixels
 * tall whatever their content.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener25 implements Listener
{
    @Override
    public final void handleEvent(final Event event) {
       event.height = 20;
    }
    
    RowHeightListener25(final CustomerStrdWindow customerStrdWindow) {
    }
}
