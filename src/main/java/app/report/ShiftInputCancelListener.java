/*
 * Cancels the single-shift dialog by leaving an empty code in the shared Bootstrap.queryResults
 * and closing the shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShiftInputCancelListener extends SelectionAdapter {
   private ShiftInputDialog dialog;

   ShiftInputCancelListener(ShiftInputDialog dialog) {
      this.dialog = dialog;
   }

   public final void widgetSelected(SelectionEvent event) {
      QueryState queryResults = Bootstrap.queryResults;
      queryResults.code = "";
      this.dialog.shell.close();
   }
}
