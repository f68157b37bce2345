/*
 * Returns the chosen QuickSelect row by adding each column's text to Bootstrap.queryResults in
 * column order and then closing the window.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionConfirmListener extends SelectionAdapter {
   private QuickSelect owner;

   TableSelectionConfirmListener(QuickSelect owner) {
      this.owner = owner;
   }

   public final void widgetSelected(SelectionEvent event) {
      TableItem[] selection;
      // With no selection nothing is added and the window stays open; with several selected rows
      // only the first is used.
      if((selection = this.owner.table.getSelection()).length > 0) {
         for(int i = 0; i < this.owner.table.getColumnCount(); ++i) {
            String text = selection[0].getText(i);
            Bootstrap.queryResults.addItem(text);
         }

         this.owner.shell.close();
      }

   }
}
