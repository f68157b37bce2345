/*
 * Blocks Escape traversal in the QuickSelect table.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableTraverseListener implements Listener {
   TableTraverseListener(QuickSelect owner) {
   }

   public final void handleEvent(Event event) {
      // swallow Escape traversal
      switch(event.detail) {
      // Detail 2 is SWT.TRAVERSE_ESCAPE; setting detail to TRAVERSE_NONE and doit to false cancels
      // both the traversal and the key's default handling, while other traversals pass through
      // unchanged.
      case 2:
         event.detail = 0;
         event.doit = false;
         return;
      default:
      }
   }
}
