/*
 * Drives the table window's toolbar. Each listener is bound to one tool item and, on click,
 * compares that item's text with fixed labels to pick an action: reload the rows with the stored
 * query, move the selection by one row or one page, jump to the first or last row, export to an
 * Excel file after a confirmation, or close the shell. Each move writes owner.selectedIndex,
 * scrolls that row to the top and selects it.
 */
package app.db;

import app.dialog.MessageBox2;
import app.export.ExcelExporter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 依 toolItem 名稱執行整理、前一筆、下一筆、上一頁、下一頁、首筆、末筆定位、轉檔及離開
 */
final class ToolBarListener extends SelectionAdapter {

    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;
    /**
     * 工具列項目
     */
    private final ToolItem toolItem;

    /**
     * 建構子
     *
     * @param tableWindow TableWindow 視窗物件
     * @param toolItem  工具列項目
     */
    ToolBarListener(TableWindow tableWindow, ToolItem toolItem) {
        owner = tableWindow;
        this.toolItem = toolItem;
    }

    public final void widgetSelected(SelectionEvent e) {
        if (toolItem.getText().equals("\u6574\u7406")) {
            // Reloading reuses the stored where clause and does not reopen the range dialog.
            owner.rows = TableDataAccess.showProgressQuery(
                    owner.conn,
                    owner.formKey,
                    owner.columnDefs,
                    owner.query);
            owner.refreshTable();
        } else
        if (toolItem.getText().equals("\u5F80\u4E0A")) {
            int selection = owner.table.getSelectionIndex();
            // getSelectionIndex returns -1 when nothing is selected, so here -1 - 1 = -2 clamps to
            // 0, while the next branch gives -1 + 1 = 0.
            owner.selectedIndex = selection - 1;
            if (owner.selectedIndex <= 0)
                owner.selectedIndex = 0;
            owner.table.setTopIndex(owner.selectedIndex);
            owner.table.setSelection(owner.selectedIndex);
        } else
        if (toolItem.getText().equals("\u5F80\u4E0B")) {
            int selection = owner.table.getSelectionIndex();
            owner.selectedIndex = selection + 1;
            if (owner.selectedIndex >= owner.table.getItemCount())
                owner.selectedIndex = owner.table.getItemCount() - 1;
            owner.table.setTopIndex(owner.selectedIndex);
            owner.table.setSelection(owner.selectedIndex);
        } else
        if (toolItem.getText().equals("\u4E0A\u9801")) {
            int selection = owner.table.getTopIndex();
            // The step is pageSize - 1 rows back from the current top row, so top 30 with pageSize
            // 20 targets row 11, and anything below 0 clamps to row 0.
            owner.selectedIndex = selection - owner.pageSize + 1;
            if (owner.selectedIndex <= 0)
                owner.selectedIndex = 0;
            owner.table.setTopIndex(owner.selectedIndex);
            owner.table.setSelection(owner.selectedIndex);
        } else
        if (toolItem.getText().equals("\u4E0B\u9801")) {
            int selection = owner.table.getTopIndex();
            // Going down, top 10 with pageSize 20 targets row 29, which clamps to the last row
            // when the table holds fewer items.
            owner.selectedIndex = selection + owner.pageSize - 1;
            if (owner.selectedIndex >= owner.table.getItemCount())
                owner.selectedIndex = owner.table.getItemCount() - 1;
            owner.table.setTopIndex(owner.selectedIndex);
            owner.table.setSelection(owner.selectedIndex);
        } else
        if (toolItem.getText().equals("\u524D\u7AEF")) {
            owner.selectedIndex = 0;
            owner.table.setTopIndex(owner.selectedIndex);
            owner.table.setSelection(owner.selectedIndex);
        } else
        if (toolItem.getText().equals("\u672B\u7AEF")) {
            // For an empty table the last index would be -1, so 0 is used instead.
            if (owner.table.getItemCount() - 1 < 0)
                owner.selectedIndex = 0;
            else
                owner.selectedIndex = owner.table.getItemCount() - 1;
            owner.table.setTopIndex(owner.selectedIndex);
            owner.table.setSelection(owner.selectedIndex);
        } else
        if (toolItem.getText().equals("\u8F49\u6A94")) {
            if (MessageBox2.confirm(owner.shell,
                    "是否要將資料庫檔案轉成excel(.xls)格式  ?")) {
                ExcelExporter.exportTable(
                        owner.shell,
                        owner.conn,
                        owner.formKey,
                        owner.columnDefs,
                        owner.table);
            }
        } else
        if (toolItem.getText().equals("\u96E2\u958B")) {
            owner.shell.close();
        }
    }
}
