/*
 * Sets every measured row's height to 20 pixels, whatever the cell content.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener9 implements Listener {
    RowHeightListener9(MonthReportWindow window) { }
    
    public final void handleEvent(Event event) { event.height = 20; }
}
