/*
 * Dispatches a toolbar button by its text. The button can refresh both views, page up or down,
 * jump to the first or last row, export the table, or close the window. Every toolbar item with a
 * non-empty label is disabled while the action runs and enabled again afterwards.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarSelectionListener4 extends SelectionAdapter {
   private ReportWindow2 owner;
   private final String[] labels;
   private final ToolItem buttonItem;
   
   ToolbarSelectionListener4(ReportWindow2 owner, String[] labels, ToolItem buttonItem) {
      this.owner = owner;
      this.labels = labels;
      this.buttonItem = buttonItem;
   }
   
   public final void widgetSelected(SelectionEvent event) {
      // labels is matched to toolBars by position and must be at least as long; items whose label
      // is empty are never touched.
      for (int z = 0; z < owner.toolBars.length; z++) {
         if (this.labels[z].length() > 0) {
            owner.toolBars[z].setEnabled(false);
         }
      }
      
      if (this.buttonItem.getText().equals("整理")) {
         owner.summaryRows = owner.loadSummary();
         owner.refreshSummary();
         owner.detailRows = owner.loadDetailRows();
         owner.refreshDetail();
      } else if (this.buttonItem.getText().equals("上頁")) {
         int y = owner.table.getTopIndex();
         // Paging up moves back one screen less one row, so the old top row stays visible. With
         // top 30 and 20 visible rows, y becomes 11, and any result below zero is clamped to 0.
         y = y - owner.visibleRowCount + 1;
         if (y <= 0) {
            y = 0;
         }
         // An empty table skips the reload.
         if (y < owner.table.getItemCount()) {
            owner.selectedMonth = owner.table.getItems()[y].getText(0);
            owner.detailRows = owner.loadDetailRows();
            owner.refreshDetail();
         }
         owner.table.setTopIndex(y);
         owner.table.setSelection(y);
      } else if (this.buttonItem.getText().equals("下頁")) {
         int y = owner.table.getTopIndex();
         // Paging down moves forward one screen less one row, clamped to the last row. With top 0,
         // 20 visible rows and 15 items, 19 becomes 14.
         y = y + owner.visibleRowCount - 1;
         if (y >= owner.table.getItemCount()) {
            y = owner.table.getItemCount() - 1;
         }
         // Only a non-negative y has a row to read, which happens when the table has items.
         if (y >= 0) {
            owner.selectedMonth = owner.table.getItems()[y].getText(0);
            owner.detailRows = owner.loadDetailRows();
            owner.refreshDetail();
         }
         owner.table.setTopIndex(y);
         owner.table.setSelection(y);
      } else if (this.buttonItem.getText().equals("最前端")) {
         // The first row is loaded only if one exists, but the view is scrolled to the top either
         // way.
         if (owner.table.getItemCount() > 0) {
            owner.selectedMonth = owner.table.getItems()[0].getText(0);
            owner.detailRows = owner.loadDetailRows();
            owner.refreshDetail();
         }
         owner.table.setTopIndex(0);
         owner.table.setSelection(0);
      } else if (this.buttonItem.getText().equals("最末端")) {
         // Scrolling and selecting the last row also happen only when the table is non-empty.
         if (owner.table.getItemCount() > 0) {
            owner.selectedMonth = owner.table.getItems()[owner.table
                  .getItemCount() - 1].getText(0);
            owner.detailRows = owner.loadDetailRows();
            owner.refreshDetail();
            owner.table.setTopIndex(owner.table.getItemCount() - 1);
            owner.table.setSelection(owner.table.getItemCount() - 1);
         }
      } else if (this.buttonItem.getText().equals("轉檔")) {
         // Exports the table's current contents through ExcelExporter, with the window as the
         // parent.
         ExcelExporter.exportTableToXls(owner.window,
               owner.table);
      } else if (this.buttonItem.getText().equals("離開")) {
         owner.window.close();
         // The early return skips re-enabling the toolbar, since the window is closing.
         return;
      }
      
      for (int z = 0; z < owner.toolBars.length; z++) {
         if (this.labels[z].length() > 0) {
            owner.toolBars[z].setEnabled(true);
         }
      }
   }
}
