/*
 * Handles toolbar clicks for the monthly transaction report window, branching on the clicked
 * item's label. Each paging button computes a row index, then copies that row's first four columns
 * into the window's shift, island, gun and time fields. It re-queries the detail rows and scrolls
 * to and selects the row. Switching month repoints both tables at the new month's d_tran_ tables
 * and resets filters before reloading.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarListener5 extends SelectionAdapter {
    ToolbarListener5(TranReportWindow window, ToolItem item, String title) {
        this.window = window;
        this.item = item;
        this.title = title;
    }

    public final void widgetSelected(SelectionEvent event) {
        // Refresh reloads summary rows before detail rows, the same order used after a month
        // switch.
        if (this.item.getText().equals("整理")) {
            this.window.summaryRows = this.window.loadSummary();
            this.window.fillSummary();
            this.window.detailRows = this.window.queryDetailRows();
            this.window.fillDetail();
        } else {
            int index;
            if (this.item.getText().equals("上頁")) {
                index = this.window.table.getTopIndex();
                // Page up moves back pageRows - 1 rows with a floor of 0; top index 40 and 15 page
                // rows give 26.
                if (index - this.window.pageRows + 1 > 0) {
                    index = index - this.window.pageRows + 1;
                } else {
                    index = 0;
                }

                // The range test skips the detail refresh only for an empty table; the table is
                // still scrolled to and selects index 0 below.
                if (index >= 0 && index < this.window.table.getItemCount()) {
                    this.window.shiftCode = this.window.table.getItems()[index].getText(0);
                    this.window.islandCode = this.window.table.getItems()[index].getText(1);
                    this.window.gunNo = this.window.table.getItems()[index].getText(2);
                    this.window.tranTime = this.window.table.getItems()[index].getText(3);
                    this.window.detailRows = this.window.queryDetailRows();
                    this.window.fillDetail();
                }

                this.window.table.setTopIndex(index);
                this.window.table.setSelection(index);
            } else if (this.item.getText().equals("下頁")) {
                index = this.window.table.getTopIndex();
                // Page down moves forward pageRows - 1 rows but stops at the last row; top 10, 15
                // page rows and 20 items give 24, which is clamped to 19.
                if (index + this.window.pageRows - 1 < this.window.table.getItemCount()) {
                    index = index + this.window.pageRows - 1;
                } else {
                    index = this.window.table.getItemCount() - 1;
                }

                // An empty table yields -1 here, so the detail refresh is skipped.
                if (index >= 0) {
                    this.window.shiftCode = this.window.table.getItems()[index].getText(0);
                    this.window.islandCode = this.window.table.getItems()[index].getText(1);
                    this.window.gunNo = this.window.table.getItems()[index].getText(2);
                    this.window.tranTime = this.window.table.getItems()[index].getText(3);
                    this.window.detailRows = this.window.queryDetailRows();
                    this.window.fillDetail();
                }

                this.window.table.setTopIndex(index);
                this.window.table.setSelection(index);
            } else if (this.item.getText().equals("最前端")) {
                // The detail refresh needs at least one row; the scroll to row 0 happens either
                // way.
                if (this.window.table.getItemCount() > 0) {
                    this.window.shiftCode = this.window.table.getItems()[0].getText(0);
                    this.window.islandCode = this.window.table.getItems()[0].getText(1);
                    this.window.gunNo = this.window.table.getItems()[0].getText(2);
                    this.window.tranTime = this.window.table.getItems()[0].getText(3);
                    this.window.detailRows = this.window.queryDetailRows();
                    this.window.fillDetail();
                }

                this.window.table.setTopIndex(0);
                this.window.table.setSelection(0);
            } else if (this.item.getText().equals("最末端")) {
                // Unlike the first-row branch, scrolling is inside the guard, so an empty table is
                // left untouched.
                if (this.window.table.getItemCount() > 0) {
                    this.window.shiftCode = this.window.table.getItems()[this.window.table.getItemCount() - 1].getText(0);
                    this.window.islandCode = this.window.table.getItems()[this.window.table.getItemCount() - 1].getText(1);
                    this.window.gunNo = this.window.table.getItems()[this.window.table.getItemCount() - 1].getText(2);
                    this.window.tranTime = this.window.table.getItems()[this.window.table.getItemCount() - 1].getText(3);
                    this.window.detailRows = this.window.queryDetailRows();
                    this.window.fillDetail();
                    this.window.table.setTopIndex(this.window.table.getItemCount() - 1);
                    this.window.table.setSelection(this.window.table.getItemCount() - 1);
                }
            } else if (this.item.getText().equals("切換月份")) {
                Thread dialogThread = new Thread(new YearMonthDialog(this.window.shell, ""));
                dialogThread.start();
                String newMonth;
                // The month must be 5 characters and differ from the current one; the assignment
                // inside the condition runs only after the length test passes, through
                // short-circuit evaluation.
                if (Bootstrap.queryResults.beginValue.length() == 5 && !(newMonth = Bootstrap.queryResults.beginValue).equals(this.window.month)) {
                    String tableName = "d_tran_" + newMonth;
                    // Nothing changes unless the month's d_tran_ table exists on the window's
                    // connection.
                    if (DbUtil.tableExists(this.window.conn, tableName)) {
                        this.window.month = newMonth;
                        this.window.tranTable = "d_tran_" + this.window.month;
                        this.window.tranDetailTable = "d_tran_detl_" + this.window.month;
                        this.window.shiftCode = "";
                        this.window.islandCode = "";
                        this.window.gunNo = "";
                        this.window.tranTime = "";
                        // Shared rows in Bootstrap.queryResults and the window's extraFilter are
                        // reset before the new month's summary and detail are loaded.
                        Bootstrap.queryResults.clearRows();
                        this.window.extraFilter = "";
                        this.window.summaryRows = this.window.loadSummary();
                        this.window.fillSummary();
                        this.window.detailRows = this.window.queryDetailRows();
                        this.window.fillDetail();
                        // This title shows only the month and the report title.
                        this.window.shell.setText("月份 " + this.window.month + " [ " + this.title + " ]");
                    } else {
                        MessageBox box = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                        box.setText("");
                        // The message repeats the rejected month from beginValue.
                        box.setMessage("無 " + Bootstrap.queryResults.beginValue + " 資料!!");
                        box.open();
                    }
                }
            } else if (this.item.getText().equals("轉檔")) {
                ExcelExporter.exportTableToXls(this.window.shell, this.window.table);
            } else if (this.item.getText().equals("離開")) {
                this.window.shell.close();
            }
        }

    }

    private TranReportWindow window;
    private final ToolItem item;
    private final String title;
}
