/*
 * Handles one toolbar of a record picker dialog by matching the clicked item's text against fixed
 * labels. Paging items only move owner.currentRow and scroll and select the table. Refresh, add
 * and delete reload owner.rows through DataUtil.queryWithProgress and refill the table; add and
 * delete first start a card reader window on a new thread and stop when
 * Bootstrap.settings.pendingPath is empty. Export asks for confirmation, then writes the table
 * through XlsExporter2.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;
import app.dbview.TableDataHelper;

final class ToolbarActionAdapter2 extends SelectionAdapter {
    private RecordPickerDialog owner;
    private final ToolItem item;
    /**
     * Shell position and size, reapplied after the refresh item packs the shell.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * Connection and table name used only by the delete item; the other items use the owner's conn
     * and tableName.
     */
    private final Connection connection;
    private final String tableName;

    ToolbarActionAdapter2(RecordPickerDialog owner, ToolItem item, int x, int y, int width, int height,
                          Connection connection, String tableName) {
        this.owner = owner;
        this.item = item;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.connection = connection;
        this.tableName = tableName;
    }

    public final void widgetSelected(SelectionEvent event) {
        Vector insertedRows;

        if (this.item.getText().equals("整理")) {
            this.owner.rows = DataUtil.queryWithProgress(this.owner.conn, this.owner.tableName,
                    this.owner.rowData, this.owner.sortKey);
            this.owner.fillTable();
            // pack resizes the shell to its preferred size for the new content, so setBounds then
            // restores the fixed geometry given to the constructor.
            this.owner.shell.pack();
            this.owner.shell.setBounds(this.x, this.y, this.width, this.height);
        } else if (this.item.getText().equals("上頁")) {
            int topRow = this.owner.table.getTopIndex();
            // Same page arithmetic as the report toolbar: top 30 with 20 rows per page gives
            // currentRow 11, clamped at 0.
            this.owner.currentRow = topRow - this.owner.rowsPerPage + 1;
            if (this.owner.currentRow <= 0) {
                this.owner.currentRow = 0;
            }
            this.owner.table.setTopIndex(this.owner.currentRow);
            this.owner.table.setSelection(this.owner.currentRow);
        } else if (this.item.getText().equals("下頁")) {
            int topRow = this.owner.table.getTopIndex();
            // Forward by rowsPerPage minus one, capped at the last row: top 0 with 20 rows per
            // page gives 19, or 14 when only 15 rows exist.
            this.owner.currentRow = topRow + this.owner.rowsPerPage - 1;
            if (this.owner.currentRow >= this.owner.table.getItemCount()) {
                this.owner.currentRow = this.owner.table.getItemCount() - 1;
            }
            this.owner.table.setTopIndex(this.owner.currentRow);
            this.owner.table.setSelection(this.owner.currentRow);
        } else if (this.item.getText().equals("前端")) {
            this.owner.currentRow = 0;
            this.owner.table.setTopIndex(this.owner.currentRow);
            this.owner.table.setSelection(this.owner.currentRow);
        } else if (this.item.getText().equals("末端")) {
            // An empty table makes count minus one equal -1, so currentRow falls back to 0.
            if (this.owner.table.getItemCount() - 1 < 0) {
                this.owner.currentRow = 0;
            } else {
                this.owner.currentRow = this.owner.table.getItemCount() - 1;
            }
            this.owner.table.setTopIndex(this.owner.currentRow);
            this.owner.table.setSelection(this.owner.currentRow);
        } else if (this.item.getText().equals("新增")) {
            Thread t1 = new Thread(new CardReaderWindow(this.owner.shell));
            t1.start();
            // Checked right after the window's thread starts; an empty pendingPath ends the action
            // before any insert.
            if (Bootstrap.settings.pendingPath.length() == 0) {
                return;
            }
            insertedRows = DataUtil.insertRecords(this.owner.shell, this.owner.conn,
                    this.owner.tableName, this.owner.rowData);
            // Only when insertRecords returns at least one row are those rows kept as
            // owner.selectedRows and the table reloaded.
            if (insertedRows.size() > 0) {
                this.owner.selectedRows = insertedRows;
                this.owner.rows = DataUtil.queryWithProgress(this.owner.conn, this.owner.tableName,
                        this.owner.rowData, this.owner.sortKey);
                this.owner.fillTable();
            }
        } else if (this.item.getText().equals("刪除")) {
            // Deletion needs at least one row in the table; with none, this item does nothing.
            if (this.owner.table.getItemCount() > 0) {
                Thread t1 = new Thread(new CardReaderWindow(this.owner.shell));
                t1.start();
                if (Bootstrap.settings.pendingPath.length() == 0) {
                    return;
                }

                boolean deleted = TableDataHelper.deleteCheckedRows(this.owner.shell, this.connection,
                        this.tableName, this.owner.rowData, this.owner.table);
                // The table is reloaded before selectedRows is read, so the values come from the
                // refreshed rows.
                if (deleted) {
                    this.owner.rows = DataUtil.queryWithProgress(this.owner.conn, this.owner.tableName,
                            this.owner.rowData, this.owner.sortKey);
                    this.owner.fillTable();
                    this.owner.selectedRows = DataUtil.tableRowValues(this.owner.rowData, this.owner.table, -1);
                }
            }
        } else if (this.item.getText().equals("轉檔")) {
            MessageBox confirm = new MessageBox(this.owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            confirm.setText("");
            confirm.setMessage("是否要將資料庫檔案轉成excel(.xls)格式  ?");

            int response = confirm.open();
            // Only YES exports; NO or a closed box leaves the action without effect.
            if (response == SWT.YES) {
                XlsExporter2.exportTableToXls(this.owner.shell, this.owner.conn,
                        this.owner.tableName, this.owner.rowData, this.owner.table);
                return;
            }
        } else if (this.item.getText().equals("離開")) {
            this.owner.shell.close();
        }
    }
}
