/*
 * MeasureItem listener that sets the height of every row in InvoiceTypeChooser's table to 30
 * pixels.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener2 implements Listener {
    RowHeightListener2(InvoiceTypeChooser chooser) {
    }

    public final void handleEvent(Event event) {
        event.height = 30;
    }
}
