/*
 * Cancels a traversal event whose detail is 2 by zeroing the detail and clearing doit, and leaves
 * every other event unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CancelEventListener2 implements Listener {
   CancelEventListener2(OilChangeWindow owner) {
   }

   public final void handleEvent(Event event) {
      // keeps the Escape traversal from closing the shell
      switch(event.detail) {
      case 2:
         event.detail = 0;
         event.doit = false;
      default:
      }
   }
}
