/*
 * Closes the QuickSelect window without a choice. It first adds one empty string per table column
 * to Bootstrap.queryResults, so the result has as many items as a confirmed row would give.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class TableCloseListener extends SelectionAdapter {
   private QuickSelect owner;

   TableCloseListener(QuickSelect owner) {
      this.owner = owner;
   }

   public final void widgetSelected(SelectionEvent event) {
      for(int i = 0; i < this.owner.table.getColumnCount(); ++i) {
         Bootstrap.queryResults.addItem("");
      }

      this.owner.shell.close();
   }
}
