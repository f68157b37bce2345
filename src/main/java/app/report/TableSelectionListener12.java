/*
 * When a row is selected, records its index and copies the row's cells into the owner's
 * conditions, then rebuilds the detail rows and the settings table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener12 implements Listener {
   private OilChangeWindow owner;

   TableSelectionListener12(OilChangeWindow owner) {
      this.owner = owner;
   }

   public final void handleEvent(Event event) {
      // check-box clicks do not change the selected row
      if(event.detail != SWT.CHECK) {
         TableItem[] selection;
         if((selection = this.owner.table.getSelection()).length <= 0) {
            return;
         }

         this.owner.selectedIndex = this.owner.table.getSelectionIndex();

         // Condition i takes the text of column i into slot [9]; an empty selection has already
         // returned with nothing changed.
         for(int i = 0; i < this.owner.conditions.size(); ++i) {
            this.owner.conditions.get(i)[9] = selection[0].getText(i);
            // The set call stores the same array back, because the array was already changed in
            // place.
            this.owner.conditions.set(i, this.owner.conditions.get(i));
         }

         this.owner.detailRows = this.owner.buildDetailRows();
         this.owner.fillSettingsTable();
      }

   }
}
