/*
 * Dispatches toolbar clicks, by the item's label text, to actions on the host report window:
 * reload, page, jump, switch month, export and close. Each navigation branch copies columns 0 to 3
 * of the target row into the host's key fields and reloads the detail rows before moving the
 * selection there. A label that matches no branch does nothing.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionListener2 extends SelectionAdapter {
  private MonthReportWindow host;
  
  private final ToolItem item;
  
  /**
   * Shown in the shell title after the month once the month is switched.
   */
  private final String title;
  
  ToolbarActionListener2(MonthReportWindow host, ToolItem item, String title) {
    this.host = host;
    this.item = item;
    this.title = title;
  }
  
  public final void widgetSelected(SelectionEvent event) {
    if (this.item.getText().equals("\u6574\u7406")) {
      // Reloads without touching whereClause or the key fields; the summary is refreshed before
      // the detail is queried.
      this.host.summaryRows = this.host.loadSummaryRows();
      this.host.refresh();
      this.host.detailRows = this.host.queryDetailRows();
      this.host.refreshDetail();
    } else if (this.item.getText().equals("\u4e0a\u9801")) {
      // Moves back by one screen less one row, clamped at 0: top 30 with visibleRowCount 20 gives
      // 11, and top 5 gives 0.
      int index = this.host.table.getTopIndex() - this.host.visibleRowCount + 1;
      index = (index <= 0) ? 0 : index;
      if (index >= 0 && index < this.host.table.getItemCount()) {
        this.host.shift = this.host.table.getItems()[index].getText(0);
        this.host.island = this.host.table.getItems()[index].getText(1);
        this.host.gunNo = this.host.table.getItems()[index].getText(2);
        this.host.tranTime = this.host.table.getItems()[index].getText(3);
        this.host.detailRows = this.host.queryDetailRows();
        this.host.refreshDetail();
      } 
      // The top index and selection are set even when the table is empty and the key step was
      // skipped.
      this.host.table.setTopIndex(index);
      this.host.table.setSelection(index);
    } else if (this.item.getText().equals("\u4e0b\u9801")) {
      // Moves forward by one screen less one row, clamped to the last row: top 0, visibleRowCount
      // 20 and 15 items give 19, then 14. An empty table gives -1, which skips the key update.
      int index = this.host.table.getTopIndex() + this.host.visibleRowCount - 1;
      index = (index >= this.host.table.getItemCount()) ? (this.host.table.getItemCount() - 1) : index;
      if (index >= 0) {
        this.host.shift = this.host.table.getItems()[index].getText(0);
        this.host.island = this.host.table.getItems()[index].getText(1);
        this.host.gunNo = this.host.table.getItems()[index].getText(2);
        this.host.tranTime = this.host.table.getItems()[index].getText(3);
        this.host.detailRows = this.host.queryDetailRows();
        this.host.refreshDetail();
      } 
      this.host.table.setTopIndex(index);
      this.host.table.setSelection(index);
    } else if (this.item.getText().equals("\u6700\u524d\u7aef")) {
      if (this.host.table.getItemCount() > 0) {
        this.host.shift = this.host.table.getItems()[0].getText(0);
        this.host.island = this.host.table.getItems()[0].getText(1);
        this.host.gunNo = this.host.table.getItems()[0].getText(2);
        this.host.tranTime = this.host.table.getItems()[0].getText(3);
        this.host.detailRows = this.host.queryDetailRows();
        this.host.refreshDetail();
      } 
      this.host.table.setTopIndex(0);
      this.host.table.setSelection(0);
    } else if (this.item.getText().equals("\u6700\u672b\u7aef")) {
      // Unlike the first-row branch, the last-row branch does nothing at all on an empty table.
      if (this.host.table.getItemCount() > 0) {
        this.host.shift = this.host.table.getItems()[this.host.table.getItemCount() - 1].getText(0);
        this.host.island = this.host.table.getItems()[this.host.table.getItemCount() - 1].getText(1);
        this.host.gunNo = this.host.table.getItems()[this.host.table.getItemCount() - 1].getText(2);
        this.host.tranTime = this.host.table.getItems()[this.host.table.getItemCount() - 1].getText(3);
        this.host.detailRows = this.host.queryDetailRows();
        this.host.refreshDetail();
        this.host.table.setTopIndex(this.host.table.getItemCount() - 1);
        this.host.table.setSelection(this.host.table.getItemCount() - 1);
      } 
    } else if (this.item.getText().equals("\u5207\u63db\u6708\u4efd")) {
      // YearMonthDialog runs on its own thread, and its answer is read from
      // Bootstrap.queryResults.beginValue. That value must have length 5 and differ from the
      // current month.
      YearMonthDialog dialog = new YearMonthDialog(this.host.shell, "");
      Thread thread = new Thread(dialog);
      thread.start();
      if (Bootstrap.queryResults.beginValue.length() == 5 && !Bootstrap.queryResults.beginValue.equals(this.host.month)) {
        String tableName = "d_tran_" + Bootstrap.queryResults.beginValue;
        // The month is switched only if the matching tran table exists on host.conn; otherwise an
        // error box names the value.
        if (DbUtil.tableExists(this.host.conn, tableName)) {
          this.host.month = Bootstrap.queryResults.beginValue;
          this.host.tranTableName = "d_tran_" + this.host.month;
          this.host.detailTableName = "d_tran_detl_" + this.host.month;
          // The key fields, the stored filter rows and whereClause are cleared, so the new month
          // loads unfiltered before the title is updated.
          this.host.shift = "";
          this.host.island = "";
          this.host.gunNo = "";
          this.host.tranTime = "";
          Bootstrap.queryResults.clearRows();
          this.host.whereClause = "";
          this.host.summaryRows = this.host.loadSummaryRows();
          this.host.refresh();
          this.host.detailRows = this.host.queryDetailRows();
          this.host.refreshDetail();
          this.host.shell.setText("\u6708\u4efd " + this.host.month + " [ " + this.title + " ]");
        } else {
          MessageBox message = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
          message.setText("");
          message.setMessage("\u7121 " + Bootstrap.queryResults.beginValue + " \u8cc7\u6599!!");
          message.open();
        } 
      } 
    } else if (this.item.getText().equals("\u8f49\u6a94")) {
      ExcelExporter.exportTableToXls(this.host.shell, this.host.table);
    } else if (this.item.getText().equals("\u96e2\u958b")) {
      this.host.shell.close();
    } 
  }
}
