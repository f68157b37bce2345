/*
 * Reloads the detail view when a row is selected in the owner's summary table. Column 0 of the
 * first selected row becomes the selected month.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener9 implements Listener {
   private ReportWindow2 owner;
   
   TableSelectionListener9(ReportWindow2 owner) {
      this.owner = owner;
   }
   
   public final void handleEvent(Event event) {
      // Events that only toggle a row's check box are ignored, so they trigger no reload.
      if (event.detail == SWT.CHECK) {
         return;
      }
      TableItem[] selectedRows = owner.table.getSelection();
      // An empty selection leaves the current detail rows as they are.
      if (selectedRows.length > 0) {
         owner.selectedMonth = selectedRows[0].getText(0);
         owner.detailRows = owner.loadDetailRows();
         owner.refreshDetail();
      }
   }
}
