/*
 * Asks the user to confirm, and on Yes deletes the expired entries through the window, reloads its
 * rows and redraws the table; on No nothing changes.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ClearExpiredListener extends SelectionAdapter {
   private PriceScheduleWindow panel;
   ClearExpiredListener(PriceScheduleWindow p) { this.panel= p; }

   @Override
   public void widgetSelected(SelectionEvent event) {
      MessageBox confirm= new MessageBox(panel.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
      confirm.setText("");
      confirm.setMessage("是否清除已過期且已執行資料?\n\n");
      int answer= confirm.open();
      if (answer == SWT.YES) {
         // The delete comes before the reload so that the cached rows and the redrawn table
         // already leave out the removed entries.
         panel.deleteExpired();
         panel.rows= panel.loadRows();
         panel.refreshTable();
      }
   }
}
