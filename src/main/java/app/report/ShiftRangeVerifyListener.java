/*
 * Limits single-character input in both shift-range fields to digits and '_', with one instance
 * shared by the two fields.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class ShiftRangeVerifyListener implements VerifyListener {
   ShiftRangeVerifyListener(ShiftRangeDialog dialog) {
   }

   public final void verifyText(VerifyEvent event) {
      // Deletions (empty text) and multi-character pastes are not checked.
      if(event.text.length() == 1 && "0123456789_".indexOf(event.text) < 0) {
         event.doit = false;
      }

   }
}
