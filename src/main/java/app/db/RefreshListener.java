/*
 * Reruns the table's query under new user-chosen conditions: it starts the range settings dialog
 * on a new thread, then, if the shared session state reports confirmation, builds a where clause
 * from its selections, reloads the rows and redraws the owner window.
 */
package app.db;

import java.util.Vector;

import app.export.AppContext;
import app.picker.RangeSettingsDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 依目前條件重新查詢資料顯示在畫面
 */
final class RefreshListener extends SelectionAdapter {

    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;

    /**
     * 建構子
     *
     * @param tableWindow TableWindow 視窗物件
     */
    RefreshListener(TableWindow tableWindow) {
        owner = tableWindow;
    }

    public final void widgetSelected(SelectionEvent e) {
        new Thread(new RangeSettingsDialog(owner.shell, owner.formKey, owner.columnList)).start();
        if (AppContext.sessionState.isConfirmed()) {
            Vector selections = AppContext.sessionState.getSelections();
            owner.query = TableDataAccess.buildWhereClause(owner.formKey, selections);
            // The kept key list is reset to empty before the new rows load, so no keys carry over
            // from the previous query.
            owner.selectedKeys = new Vector();
            owner.rows = TableDataAccess.showProgressQuery(owner.conn, owner.formKey, owner.columnDefs, owner.query);
            owner.refreshTable();
        }
    }
}
