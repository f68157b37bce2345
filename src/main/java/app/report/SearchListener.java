/*
 * Runs a search dialog and acts only when the shared query result sets its flag. It stores the
 * returned index labels on the form and queries the matching key values. With matches, it refills
 * the main, field and detail tables. With none, it shows a "no matching data" message and leaves
 * the keys and tables unchanged.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SearchListener extends SelectionAdapter {

    private DataEntryWindow form;

    SearchListener(DataEntryWindow form) {
        super();
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event) {

        // 顯示進度
        Thread threadProgress = new Thread(new SearchDialog(form.shell, form.tableName, form.indexes));
        // The dialog thread gets the current indexes, and the result flag is read right after
        // start.
        threadProgress.start();

        if (Bootstrap.queryResults.resultFlag) {

            Vector indexes = Bootstrap.queryResults.resultLabels;

            // 取資料
            form.indexes = indexes;
            // form.indexes is replaced before the query, so it keeps the new labels even when
            // nothing matches.
            Vector values = FormDataAccess.queryMatchingValues(form.conn,
                    form.tableName,
                    form.columnInfo,
                    form.indexes);
            if (values.size() > 0) {
                // keyValues is replaced only when at least one match came back, so the earlier
                // keys stay in place otherwise.
                form.keyValues = values;

                // 設定主表資料
                form.fillMainTable();

                // 唯一鍵值資料
                form.fieldRows = FormDataAccess.loadRecordByKeys(form.conn,
                        form.tableName,
                        form.columnInfo,
                        form.keyValues);
                // The record and detail loads below use the new keyValues, after the main table
                // has been refilled.
                form.fillFieldTable();

                // 清單
                form.detailRows = FormDataAccess.queryGroupedRows(form.conn,
                        form.detailTableName,
                        form.lookupRows,
                        form.columnInfo,
                        form.keyValues);
                form.fillDetailTable();
            } else {
                // 查無資料，提示訊息
                MessageBox messageBox = new MessageBox(form.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("提示訊息");
                messageBox.setMessage("查無符合資料!!" + "\n");
                messageBox.open();
            }
        }
    }
}
