/*
 * Reverts the form to the stored data: it disposes every non-null Text in detailTexts, re-queries
 * the main rows, the current record and its child rows with the existing filter and keys, redraws
 * both tables and the detail texts, and leaves edit mode.
 */
package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshListener extends SelectionAdapter
{
    private RecordEditorThread form;

    RefreshListener(RecordEditorThread form)
    {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        for (int i = 0; i < this.form.detailTexts.length; i++)
        {
            for (int j = 0; j < this.form.detailTexts[i].length; j++)
            {
                if (this.form.detailTexts[i][j] != null) this.form.detailTexts[i][j].dispose();
            }
        }

        this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);
        this.form.detailValues = TableDataAccess.fetchRecord(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys);
        this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
        this.form.refreshDetailTexts();

        this.form.refreshMainTable();
        this.form.refreshDetailTable();

        this.form.setEditMode(false);

        // showDetails is a static flag shared with SaveListener and UpdateListener; setting it to
        // true re-arms SaveListener's 30-day check.
        RecordEditorThread.showDetails = true;
    }
}
