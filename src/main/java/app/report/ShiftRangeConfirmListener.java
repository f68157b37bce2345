/*
 * Accepts the shift range only when both fields are complete, writing the start to
 * Bootstrap.queryResults.code and the end to name before closing the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShiftRangeConfirmListener extends SelectionAdapter {
   private ShiftRangeDialog dialog;

   ShiftRangeConfirmListener(ShiftRangeDialog dialog) {
      this.dialog = dialog;
   }

   public final void widgetSelected(SelectionEvent event) {
      // Each field must be 9 characters with '_' at index 7, e.g. "1234567_2"; unlike the
      // single-shift dialog, a bare 7-character entry is refused and the dialog stays open.
      if(this.dialog.startInput.getText().length() == 9 && this.dialog.startInput.getText().substring(7, 8).equals("_") && this.dialog.endInput.getText().length() == 9 && this.dialog.endInput.getText().substring(7, 8).equals("_")) {
         QueryState queryResults = Bootstrap.queryResults;
         String text = this.dialog.startInput.getText();
         queryResults.code = text;
         queryResults = Bootstrap.queryResults;
         text = this.dialog.endInput.getText();
         queryResults.name = text;
         this.dialog.shell.close();
      }
   }
}
