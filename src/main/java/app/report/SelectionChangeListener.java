/*
 * Loads the record behind the selected main-table row. It collects that row's key cells, stores
 * them with the selection index on the form, then reloads and refills the field table and the
 * detail table. Check-box clicks and empty selections are ignored.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionChangeListener implements Listener {

    private DataEntryWindow form;

    SelectionChangeListener(DataEntryWindow form) {
        this.form = form;
    }

    public final void handleEvent(Event event) {
        // Toggling a row's check box fires this event with detail CHECK; returning here keeps
        // check clicks from loading records.
        if (event.detail == SWT.CHECK) {
            return;
        }

        TableItem[] sel = form.mainTable.getSelection();
        if (sel.length <= 0) {
            return;
        }

        Vector colSelected = FormDataAccess.enabledColumns(form.columnInfo);

        form.keyValues = new Vector();
        for (int i = 0; i < colSelected.size(); i++) {
            // Entry 4 of each enabled column definition gives the main-table column to read the
            // key from. Only the first selected row is used.
            form.keyValues.add(sel[0].getText(Integer.valueOf(((String[]) colSelected.get(i))[4]).intValue()));
        }

        // 目前選取的列
        form.selectedRow = form.mainTable.getSelectionIndex();

        // 找到紀錄
        form.fieldRows = FormDataAccess.loadRecordByKeys(form.conn,
                form.tableName,
                form.columnInfo,
                form.keyValues);
        form.fillFieldTable();

        // 找明細表紀錄
        form.detailRows = FormDataAccess.queryGroupedRows(form.conn,
                form.detailTableName,
                form.lookupRows,
                form.columnInfo,
                form.keyValues);
        form.fillDetailTable();
    }
}
