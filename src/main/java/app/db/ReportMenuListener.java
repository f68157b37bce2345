/*
 * Selection listener that reads the owner's rows again with the window's current query and redraws
 * the table from them.
 */
package app.db;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 特殊按鈕 (目前沒有任何表格設定): 以目前條件重新查詢並顯示
 */
final class ReportMenuListener extends SelectionAdapter {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;
    private final String command;

    ReportMenuListener(TableWindow tableWindow, String command) {
        owner = tableWindow;
        this.command = command;
    }

    public final void widgetSelected(SelectionEvent e) {
        // rows is replaced before refreshTable, which draws from it.
        owner.rows = TableDataAccess.showProgressQuery(owner.conn, owner.formKey, owner.columnDefs, owner.query);
        owner.refreshTable();
    }
}
