/*
 * Cancels Escape traversal events, which SWT would otherwise use to close a dialog shell; the
 * constructor ignores its argument.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventSuppressListener implements Listener {
   
   EventSuppressListener(ReportWindow2 reportWindow2) {
   }
   
   public final void handleEvent(Event event) {
      switch (event.detail) {
      case SWT.TRAVERSE_ESCAPE: {
         // Clearing detail and doit together stops the Escape key from traversing.
         event.detail = SWT.TRAVERSE_NONE;
         event.doit = false;
         
      }
      }
   }
}
