package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Vetoes the selected state while a row is drawn; the owner argument is not kept.
 */
final class NoDeselectListener implements Listener {
   NoDeselectListener(TableEditorThread owner) {

   }

   public void handleEvent(Event event) {
      // drop the selected state so the row is not drawn highlighted
      switch (event.detail) {
         case SWT.SELECTED :
            event.detail = SWT.NONE;
            // Setting doit to false together with clearing SWT.SELECTED stops the default
            // highlight.
            event.doit = false;
            break;
      }
   }
}
