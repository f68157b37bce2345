/*
 * Accepts the single-shift entry, stores it as Bootstrap.queryResults.code and closes the shell;
 * an entry of the wrong shape does nothing and leaves the dialog open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShiftInputConfirmListener extends SelectionAdapter {
   private ShiftInputDialog dialog;

   ShiftInputConfirmListener(ShiftInputDialog dialog) {
      this.dialog = dialog;
   }

   public final void widgetSelected(SelectionEvent event) {
      // Accepted: 7 characters, or 9 characters with '_' at index 7, e.g. "1234567_2"; an
      // 8-character entry fails both tests.
      if(this.dialog.dateInput.getText().length() == 7 || this.dialog.dateInput.getText().length() == 9 && this.dialog.dateInput.getText().substring(7, 8).equals("_")) {
         QueryState queryResults = Bootstrap.queryResults;
         String text = this.dialog.dateInput.getText();
         queryResults.code = text;
         this.dialog.shell.close();
      }
   }
}
