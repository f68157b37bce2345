/*
 * After a Yes on the confirmation, applies the scheduled price changes to the window's current
 * rows and shows the returned result text. A note is added that the front end must restart to pick
 * up the new prices, and then the table is reloaded and redrawn.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class PriceRefreshListener extends SelectionAdapter {
   private PriceScheduleWindow panel;
   PriceRefreshListener(PriceScheduleWindow p) { this.panel= p; }

   @Override
   public void widgetSelected(SelectionEvent event) {
      MessageBox confirm= new MessageBox(panel.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
      confirm.setText("");
      confirm.setMessage("是否執行時間到且尚未執行之調價資料?\n\n");
      int respone= confirm.open();
      if (respone == SWT.YES) {
         String message= panel.applyScheduledPrices(panel.rows);
         // 顯示套用結果訊息
         MessageBox box= new MessageBox(panel.shell, SWT.ICON_INFORMATION | SWT.OK);
         box.setText("");
         box.setMessage(message + "\n前台須重新啟動方可重設新油價");
         box.open();
         // The rows are reloaded from storage so the table shows the data as it stands after the
         // prices were applied.
         panel.rows= panel.loadRows();
         panel.refreshTable();
      }
   }
}
