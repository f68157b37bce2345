/*
 * Cancels the shift-range dialog by clearing both shared results, code for the start and name for
 * the end, and then closing its shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShiftRangeCancelListener extends SelectionAdapter {
   private ShiftRangeDialog dialog;

   ShiftRangeCancelListener(ShiftRangeDialog dialog) {
      this.dialog = dialog;
   }

   public final void widgetSelected(SelectionEvent event) {
      QueryState queryResults = Bootstrap.queryResults;
      queryResults.code = "";
      queryResults = Bootstrap.queryResults;
      queryResults.name = "";
      this.dialog.shell.close();
   }
}
