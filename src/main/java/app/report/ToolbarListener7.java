/*
 * Dispatches a toolbar click by comparing the item's text with fixed labels. The labels cover
 * reloading rows, moving up or down a page, jumping to the first or last row, switching month,
 * exporting the table, and closing the window. The paging branches move the table's top index and
 * selection, and they copy the target row's first four cells into the owner's shift, island, gun
 * and time keys. The month branch swaps the owner's table names and clears the keys, the shared
 * query results and the filter before it reloads.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarListener7 extends SelectionAdapter {
   private ReportView owner;
   /**
    * The action is chosen from this item's text rather than from the event source, so one class
    * can serve several tool items.
    */
   private final ToolItem item;
   private final String title;

   ToolbarListener7(ReportView window, ToolItem item, String title) {
      this.owner = window;
      this.item = item;
      this.title = title;
   }

   public final void widgetSelected(SelectionEvent event) {
      int topIndex;
      int index;
      // The reload branch rereads rows through loadRows and redraws, leaving the keys and
      // selection as they were.
      if (this.item.getText().equals("整理")) {
         this.owner.rows = this.owner.loadRows();
         this.owner.refresh();
      } else if (this.item.getText().equals("上頁")) {
         // Moving up a page steps back by rowsPerPage minus one, which keeps one row of overlap.
         // For example, a top row of 30 with 20 rows per page gives 11, and any result at or below
         // zero becomes 0.
         if ((index = (topIndex = this.owner.table.getTopIndex()) - this.owner.rowsPerPage + 1) <= 0) {
            index = 0;
         }

         // This check skips the key copy on an empty table, where index 0 has no item.
         if (index >= 0 && index < this.owner.table.getItemCount()) {
            this.owner.shiftKey = this.owner.table.getItems()[index].getText(0);
            this.owner.islandKey = this.owner.table.getItems()[index].getText(1);
            this.owner.gunKey = this.owner.table.getItems()[index].getText(2);
            this.owner.timeKey = this.owner.table.getItems()[index].getText(3);
         }

         this.owner.table.setTopIndex(index);
         this.owner.table.setSelection(index);
      } else if (this.item.getText().equals("下頁")) {
         // Moving down a page steps forward by rowsPerPage minus one from the top row. For
         // example, a top row of 0 with 20 rows per page gives 19, capped at the last item. On an
         // empty table the result is -1.
         if ((index = (topIndex = this.owner.table.getTopIndex()) + this.owner.rowsPerPage - 1) >= this.owner.table.getItemCount()) {
            index = this.owner.table.getItemCount() - 1;
         }

         // A negative index, which only happens on an empty table, skips the key copy.
         if (index >= 0) {
            this.owner.shiftKey = this.owner.table.getItems()[index].getText(0);
            this.owner.islandKey = this.owner.table.getItems()[index].getText(1);
            this.owner.gunKey = this.owner.table.getItems()[index].getText(2);
            this.owner.timeKey = this.owner.table.getItems()[index].getText(3);
         }

         this.owner.table.setTopIndex(index);
         this.owner.table.setSelection(index);
      } else if (this.item.getText().equals("最前端")) {
         if (this.owner.table.getItemCount() > 0) {
            this.owner.shiftKey = this.owner.table.getItems()[0].getText(0);
            this.owner.islandKey = this.owner.table.getItems()[0].getText(1);
            this.owner.gunKey = this.owner.table.getItems()[0].getText(2);
            this.owner.timeKey = this.owner.table.getItems()[0].getText(3);
         }

         this.owner.table.setTopIndex(0);
         this.owner.table.setSelection(0);
      } else if (this.item.getText().equals("最末端")) {
         if (this.owner.table.getItemCount() > 0) {
            this.owner.shiftKey = this.owner.table.getItems()[this.owner.table.getItemCount() - 1].getText(0);
            this.owner.islandKey = this.owner.table.getItems()[this.owner.table.getItemCount() - 1].getText(1);
            this.owner.gunKey = this.owner.table.getItems()[this.owner.table.getItemCount() - 1].getText(2);
            this.owner.timeKey = this.owner.table.getItems()[this.owner.table.getItemCount() - 1].getText(3);
         } else {
            // An empty table returns here without touching the top index or selection, unlike the
            // branch for the first row.
            return;
         }

         this.owner.table.setTopIndex(this.owner.table.getItemCount() - 1);
         this.owner.table.setSelection(this.owner.table.getItemCount() - 1);
      } else if (this.item.getText().equals("切換月份")) {
         (new Thread(new YearMonthDialog(this.owner.shell, ""))).start();
         String newMonth;
         // The month dialog runs on its own thread, and its result is read from
         // Bootstrap.queryResults.beginValue right after the thread starts. Only a five-character
         // value that differs from the current month is acted on.
         if (Bootstrap.queryResults.beginValue.length() == 5) {
            if (!(newMonth = Bootstrap.queryResults.beginValue).equals(this.owner.month)) {
               // The month is accepted only if its transaction table exists on the owner's
               // connection. For example, a month value m names the tables d_tran_m and
               // d_tran_detl_m.
               if (DbUtil.tableExists(this.owner.conn, "d_tran_" + newMonth)) {
                  this.owner.month = newMonth;
                  this.owner.tranTable = "d_tran_" + this.owner.month;
                  this.owner.tranDetlTable = "d_tran_detl_" + this.owner.month;
                  // The keys, the shared query results and the filter are cleared before loadRows,
                  // so the new month loads unfiltered and no row from the old month stays
                  // remembered.
                  this.owner.shiftKey = "";
                  this.owner.islandKey = "";
                  this.owner.gunKey = "";
                  this.owner.timeKey = "";
                  Bootstrap.queryResults.clearRows();
                  this.owner.filter = "";
                  this.owner.rows = this.owner.loadRows();
                  this.owner.refresh();
                  // The title shows the new month and then the window title in brackets.
                  this.owner.shell.setText("月份 " + this.owner.month + " [ " + this.title + " ]");
               } else {
                  MessageBox box;
                  (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
                  box.setMessage("無 " + Bootstrap.queryResults.beginValue + " 資料!!");
                  box.open();
               }
            }
         }
      } else if (this.item.getText().equals("轉檔")) {
         // The export goes through ExcelExporter with the owner's shell as parent and the owner's
         // table as the source.
         ExcelExporter.exportTableToXls(this.owner.shell, this.owner.table);
      } else if (this.item.getText().equals("離開")) {
         this.owner.shell.close();
      }
   }
}
