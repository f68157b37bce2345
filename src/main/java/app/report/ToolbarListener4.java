/*
 * Handles toolbar clicks in the report window and picks the action by the item's exact text:
 * reload, page up, page down, first, last, change month, export or exit. Most actions end the same
 * way: columns 0 to 3 of the chosen row are copied into the owner's shift, island, gunNo and
 * tranTime, then the detail rows are requeried and refilled. Because the text is compared exactly,
 * a button with any other text does nothing.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarListener4 extends SelectionAdapter {
    private ShiftReportWindow owner;
    private final ToolItem item;
    private final String title;

    ToolbarListener4(ShiftReportWindow owner, ToolItem item, String title) {
        this.owner = owner;
        this.item = item;
        this.title = title;
    }

    public final void widgetSelected(SelectionEvent event) {
        // Reload keeps the current key fields and requeries both tables.
        if (item.getText().equals("整理")) {
            owner.rows = owner.loadRowsWithProgress();
            owner.fillTable();
            owner.detailRows = owner.queryDetailRows();
            owner.fillDetailTable();
        } else if (item.getText().equals("上頁")) {
            int topIndex = owner.table.getTopIndex();
            // Goes back one page less a row, e.g. top 30 with 20 rows per page gives 11, which
            // keeps row 30 within the new page; any result below 0 becomes 0.
            int selection = topIndex - owner.rowsPerPage + 1;
            if (selection <= 0) {
                selection = 0;
            }
            // On an empty table the selection is 0 but not below the item count, so the key fields
            // stay as they are while the top index and selection are still set to 0.
            if (selection >= 0 && selection < owner.table.getItemCount()) {
                owner.shift = owner.table.getItems()[selection].getText(0);
                owner.island = owner.table.getItems()[selection].getText(1);
                owner.gunNo = owner.table.getItems()[selection].getText(2);
                owner.tranTime = owner.table.getItems()[selection].getText(3);
                owner.detailRows = owner.queryDetailRows();
                owner.fillDetailTable();
            }
            owner.table.setTopIndex(selection);
            owner.table.setSelection(selection);
        } else if (item.getText().equals("下頁")) {
            int topIndex = owner.table.getTopIndex();
            // Top 0 with 20 rows per page gives 19, the last row of the current page. Past the end
            // the value clamps to the last row, e.g. 9 for 10 rows.
            int selection = topIndex + owner.rowsPerPage - 1;
            if (selection >= owner.table.getItemCount()) {
                selection = owner.table.getItemCount() - 1;
            }
            // An empty table clamps to -1, which skips the record update, though setTopIndex and
            // setSelection still receive -1.
            if (selection >= 0) {
                owner.shift = owner.table.getItems()[selection].getText(0);
                owner.island = owner.table.getItems()[selection].getText(1);
                owner.gunNo = owner.table.getItems()[selection].getText(2);
                owner.tranTime = owner.table.getItems()[selection].getText(3);
                owner.detailRows = owner.queryDetailRows();
                owner.fillDetailTable();
            }
            owner.table.setTopIndex(selection);
            owner.table.setSelection(selection);
        } else if (item.getText().equals("最前端")) {
            // The key fields change only when a row exists, but the scroll and selection to 0 run
            // either way.
            if (owner.table.getItemCount() > 0) {
                owner.shift = owner.table.getItems()[0].getText(0);
                owner.island = owner.table.getItems()[0].getText(1);
                owner.gunNo = owner.table.getItems()[0].getText(2);
                owner.tranTime = owner.table.getItems()[0].getText(3);
                owner.detailRows = owner.queryDetailRows();
                owner.fillDetailTable();
            }
            owner.table.setTopIndex(0);
            owner.table.setSelection(0);
        } else if (item.getText().equals("最末端")) {
            // Unlike the first-row action, nothing at all happens here on an empty table.
            if (owner.table.getItemCount() > 0) {
                owner.shift = owner.table.getItems()[owner.table.getItemCount() - 1].getText(0);
                owner.island = owner.table.getItems()[owner.table.getItemCount() - 1].getText(1);
                owner.gunNo = owner.table.getItems()[owner.table.getItemCount() - 1].getText(2);
                owner.tranTime = owner.table.getItems()[owner.table.getItemCount() - 1].getText(3);
                owner.detailRows = owner.queryDetailRows();
                owner.fillDetailTable();
                owner.table.setTopIndex(owner.table.getItemCount() - 1);
                owner.table.setSelection(owner.table.getItemCount() - 1);
            }
        } else if (item.getText().equals("切換月份")) {
            new Thread(new YearMonthDialog(owner.shell, "")).start();
            String newMonth;
            // The chosen month is read from Bootstrap.queryResults.beginValue. Only a
            // five-character value that differs from the current month is acted on; anything else
            // is ignored without a message.
            if (Bootstrap.queryResults.beginValue.length() == 5 && !(newMonth = Bootstrap.queryResults.beginValue).equals(owner.month)) {
                String tableName = "d_tran_" + newMonth;
                // The month is accepted only if its d_tran_ table exists on owner.conn. Otherwise
                // an error names the requested value and nothing changes.
                if (DbUtil.tableExists(owner.conn, tableName)) {
                    owner.month = newMonth;
                    owner.tranTableName = "d_tran_" + owner.month;
                    owner.detailTableName = "d_tran_detl_" + owner.month;
                    // The key fields, the shared query results and sqlFilter are cleared before
                    // reloading, so no record or filter from the old month carries into the new
                    // tables.
                    owner.shift = "";
                    owner.island = "";
                    owner.gunNo = "";
                    owner.tranTime = "";
                    Bootstrap.queryResults.clearRows();
                    owner.sqlFilter = "";
                    owner.rows = owner.loadRowsWithProgress();
                    owner.fillTable();
                    owner.detailRows = owner.queryDetailRows();
                    owner.fillDetailTable();
                    // The title shows the month followed by the title given at construction.
                    owner.shell.setText("月份 " + owner.month + " [ " + title + " ]");
                } else {
                    MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                    mb.setText("");
                    mb.setMessage("無 " + Bootstrap.queryResults.beginValue + " 資料!!");
                    mb.open();
                }
            }
        } else if (item.getText().equals("轉檔")) {
            ExcelExporter.exportTableToXls(owner.shell, owner.table);
        } else if (item.getText().equals("離開")) {
            owner.shell.close();
        }
    }
}
