/*
 * Saves the first four cell texts of the first selected table row into the owner's shift, island,
 * gun and time keys. ReportEditListener3 reads these keys, and ToolbarListener7 also sets and
 * resets them.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionSaver implements Listener {
   private ReportView owner;

   SelectionSaver(ReportView window) {
      this.owner = window;
   }

   public final void handleEvent(Event event) {
      // detail 32 marks a check-box toggle, which does not change the remembered row
      if (event.detail != SWT.CHECK) {
         TableItem[] selection;
         // With no selection the saved keys stay as they were. When several rows are selected,
         // only the first is used.
         if ((selection = this.owner.table.getSelection()).length > 0) {
            this.owner.shiftKey = selection[0].getText(0);
            this.owner.islandKey = selection[0].getText(1);
            this.owner.gunKey = selection[0].getText(2);
            this.owner.timeKey = selection[0].getText(3);
         }
      }
   }
}
