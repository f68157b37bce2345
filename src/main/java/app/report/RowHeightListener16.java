/*
 * Sets the height field of every event it handles to 24, fixing rows at 24 pixels when attached to
 * item measurement.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener16 implements Listener
{
    RowHeightListener16(final BankDetailWindow owner) {
        super();
    }
    
    @Override
	public final void handleEvent(final Event event) {
        event.height = 24;
    }
}
