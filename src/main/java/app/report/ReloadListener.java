/*
 * Reloads the form after a range-settings dialog. When the shared query result marks pending
 * values as ready, it stores them as the form's defaults, builds a range condition and loads the
 * matching rows. It then takes keys from those rows and refills the main table, the field table
 * and the detail table in that order. Nothing changes while the ready flag is false.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReloadListener extends SelectionAdapter {

    private DataEntryWindow form;

    ReloadListener(DataEntryWindow form) {
        super();
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event) {

        // 顯示進度
        Thread threadProgress = new Thread(new RangeSettingsDialog2(form.shell, form.tableName, form.defaultValues));
        // The dialog receives the current defaults and runs on a separate thread, and the ready
        // flag below is read right after start.
        threadProgress.start();

        if (Bootstrap.queryResults.pendingReady) {

            Vector defaultValues = Bootstrap.queryResults.pendingLabels;

            // 取資料
            form.defaultValues = defaultValues;
            form.keyList = FormDataAccess.buildRangeCondition(form.tableName, form.defaultValues);
            // keyValues are taken at index 0 from the rows loaded here. The record and detail
            // loads below query with those keys, so this load must come first.
            form.rows = FormDataAccess.showLoadProgress(form.conn,
                    form.tableName,
                    form.columnInfo,
                    form.keyList);

            // 鍵值清單
            form.keyValues = FormDataAccess.rowValues(form.columnInfo, form.rows, 0);

            // 唯一鍵值資料
            form.fieldRows = FormDataAccess.loadRecordByKeys(form.conn,
                    form.tableName,
                    form.columnInfo,
                    form.keyValues);

            // 設定主表資料
            form.fillMainTable();
            form.fillFieldTable();

            // 清單
            form.detailRows = FormDataAccess.queryGroupedRows(form.conn,
                    form.detailTableName,
                    form.lookupRows,
                    form.columnInfo,
                    form.keyValues);
            form.fillDetailTable();
        }
    }
}
