/*
 * Handles the fetch button on a RecordEditorThread form: it starts a RangeSettingsDialog for the
 * form's table and key definitions, and when AppContext.sessionState reports a confirmed choice it
 * rebuilds the key filter, re-queries the main rows and reloads a record into the form.
 */
package app.db2;

import app.export.AppContext;
import app.picker.RangeSettingsDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FetchListener extends SelectionAdapter
{
    private RecordEditorThread form;

    FetchListener(RecordEditorThread form)
    {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        new Thread(new RangeSettingsDialog(this.form.mainShell, this.form.tableName, this.form.keyDefs)).start();

        if (AppContext.sessionState.isConfirmed())
        {
            this.form.keyDefs = AppContext.sessionState.getSelections();

            this.form.keyFields = TableDataAccess.buildLikeFilter(this.form.tableName, this.form.keyDefs);

            this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);
            // Row 0 of the new result becomes the current record, so after a fetch the detail
            // texts show the first matching row.
            this.form.selectedKeys = TableDataAccess.getRowValues(this.form.fieldDefs, this.form.mainRows, 0);
            this.form.detailValues = TableDataAccess.fetchRecord(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys);

            this.form.refreshMainTable();
            this.form.refreshDetailTexts();
        }
    }
}
