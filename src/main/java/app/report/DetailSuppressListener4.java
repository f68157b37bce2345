package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Cancels events whose detail is 2 and lets all others through.
final class DetailSuppressListener4 implements Listener {
   /**
    * The window argument is not kept.
    */
   DetailSuppressListener4(ReportView window) {
   }

   public final void handleEvent(Event event) {
      switch(event.detail) {
         case 2:
            // Also clears detail, so later listeners don't see code 2.
            event.detail = 0;
            event.doit = false;
      }
   }
}
