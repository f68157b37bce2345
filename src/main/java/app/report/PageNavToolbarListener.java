/*
 * Handles one toolbar of the transaction report by matching the clicked item's text against fixed
 * labels. Navigation items pick a row in owner.table, copy its first column into owner.custId,
 * reload owner.detailRows through queryDetail and redraw the detail table, then scroll to and
 * select that row; custId must be set before queryDetail runs. Refresh and month switch reload the
 * summary before the detail, and the month switch also repoints the owner's month and transaction
 * table names.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class PageNavToolbarListener extends SelectionAdapter {
    private TransactionReport2 owner;
    private final ToolItem item;

    PageNavToolbarListener(TransactionReport2 owner, ToolItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void widgetSelected(SelectionEvent event) {
        int row;

        if (this.item.getText().equals("整理")) {
            this.owner.summaryRows = this.owner.loadSummary();
            this.owner.fillSummaryTable();
            this.owner.detailRows = this.owner.queryDetail();
            this.owner.fillDetailTable();
        } else if (this.item.getText().equals("上頁")) {
            int topRow = this.owner.table.getTopIndex();
            // Back by one page less one row, keeping the old top row in view: top 30 with pageSize
            // 20 gives 11; any result at or below 0 becomes 0.
            row = topRow - this.owner.pageSize + 1;
            if (row <= 0) {
                row = 0;
            }
            // With an empty table row 0 fails the count check, so no detail is loaded, though
            // scrolling and selection still run.
            if (row >= 0 && row < this.owner.table.getItemCount()) {
                this.owner.custId = this.owner.table.getItems()[row].getText(0);
                this.owner.detailRows = this.owner.queryDetail();
                this.owner.fillDetailTable();
            }
            this.owner.table.setTopIndex(row);
            this.owner.table.setSelection(row);
        } else if (this.item.getText().equals("下頁")) {
            int topRow = this.owner.table.getTopIndex();
            // Forward by pageSize minus one, capped at the last row: top 0 with pageSize 20 gives
            // 19, or 14 if the table holds 15 rows.
            row = topRow + this.owner.pageSize - 1;
            if (row >= this.owner.table.getItemCount()) {
                row = this.owner.table.getItemCount() - 1;
            }
            if (row >= 0) {
                this.owner.custId = this.owner.table.getItems()[row].getText(0);
                this.owner.detailRows = this.owner.queryDetail();
                this.owner.fillDetailTable();
            }
            this.owner.table.setTopIndex(row);
            this.owner.table.setSelection(row);
        } else if (this.item.getText().equals("最前端")) {
            // This branch scrolls to row 0 even for an empty table, whereas the last-row branch
            // below does nothing when empty.
            if (this.owner.table.getItemCount() > 0) {
                this.owner.custId = this.owner.table.getItems()[0].getText(0);
                this.owner.detailRows = this.owner.queryDetail();
                this.owner.fillDetailTable();
            }
            this.owner.table.setTopIndex(0);
            this.owner.table.setSelection(0);
        } else if (this.item.getText().equals("最末端")) {
            if (this.owner.table.getItemCount() > 0) {
                this.owner.custId = this.owner.table.getItems()[this.owner.table.getItemCount() - 1].getText(0);
                this.owner.detailRows = this.owner.queryDetail();
                this.owner.fillDetailTable();
                this.owner.table.setTopIndex(this.owner.table.getItemCount() - 1);
                this.owner.table.setSelection(this.owner.table.getItemCount() - 1);
            }
        } else if (this.item.getText().equals("切換月份")) {
            Thread t1 = new Thread(new YearMonthDialog(this.owner.shell, ""));
            t1.start();
            // Only a five-character Bootstrap.queryResults.beginValue goes on; it is appended to
            // d_tran_ to name that month's table.
            if (Bootstrap.queryResults.beginValue.length() == 5) {
                String targetMonth = Bootstrap.queryResults.beginValue;
                String tableName = "d_tran_" + targetMonth;

                // Only when that table exists are the month and both table names switched;
                // otherwise an error box shows the requested value and nothing changes.
                if (DbUtil.tableExists(this.owner.conn, tableName)) {
                    this.owner.month = targetMonth;
                    this.owner.tranTable = "d_tran_" + this.owner.month;
                    this.owner.tranDetlTable = "d_tran_detl_" + this.owner.month;
                    this.owner.custId = "";
                    this.owner.summaryRows = this.owner.loadSummary();
                    this.owner.fillSummaryTable();
                    this.owner.detailRows = this.owner.queryDetail();
                    this.owner.fillDetailTable();
                    this.owner.shell.setText("月份 " + this.owner.month + " [ 簽帳明細表 ]");
                } else {
                    MessageBox errorBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
                    errorBox.setText("");
                    errorBox.setMessage("無 " + Bootstrap.queryResults.beginValue + " 資料!!");
                    errorBox.open();
                }
            }
        } else if (this.item.getText().equals("離開")) {
            this.owner.shell.close();
        }
    }
}
