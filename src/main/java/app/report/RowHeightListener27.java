package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Forces the height of every event it handles to 20, whatever the content; the constructor
 * argument is ignored.
 */
final class RowHeightListener27 implements Listener {
   
   RowHeightListener27(ReportWindow2 reportWindow2) {
   }
   
   public final void handleEvent(Event event) {
      event.height = 20;
   }
}
