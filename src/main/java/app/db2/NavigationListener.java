/*
 * Handles the toolbar buttons of a RecordEditorThread form by comparing the clicked ToolItem's
 * text against fixed labels, then changing the form's shared fields and calling its refresh
 * methods. Row-moving buttons compute a new index from mainTable's current selection, clamp it to
 * the table, select it and reload that row's child rows. 新增 clears and prepares the fields for a
 * new record, 刪除 and 作廢 act on mainTable through TableDataAccess and re-query on success, and 離開
 * closes the shell. A label that matches no branch does nothing.
 */
package app.db2;

import app.report.ReportTemplates;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

final class NavigationListener extends SelectionAdapter
{
    private RecordEditorThread form;
    /**
     * The button this listener is attached to; its text, not the event, decides which branch runs,
     * so one class serves the whole toolbar.
     */
    private final ToolItem toolItem;

    NavigationListener(RecordEditorThread form, ToolItem toolItem)
    {
        this.form = form;
        this.toolItem = toolItem;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // 整理 reloads everything from the database using the current filter and selected keys,
        // without changing which keys are selected.
        if (this.toolItem.getText().equals("整理"))
        {
            this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);
            this.form.detailValues = TableDataAccess.fetchRecord(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys);

            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
            this.form.refreshDetailTexts();

            this.form.refreshMainTable();
            this.form.refreshDetailTable();
        }
        else if (this.toolItem.getText().equals("往上"))
        {
            // SWT's getSelectionIndex returns -1 when nothing is selected; stepping up from -1 or
            // 0 gives a negative index, which the clamp below turns into 0.
            int selectedRow = this.form.mainTable.getSelectionIndex();
            this.form.selectedRow = (selectedRow - 1);
            if (this.form.selectedRow <= 0) this.form.selectedRow = 0;
            this.form.selectRow(this.form.selectedRow);

            // Keys are taken from mainTable at the new index and only the child rows are reloaded;
            // detailValues and the detail texts keep the earlier record.
            this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
            this.form.refreshDetailTable();
        }
        else if (this.toolItem.getText().equals("往下"))
        {
            int selectedRow = this.form.mainTable.getSelectionIndex();
            // From no selection (-1) this lands on row 0; past the last row it is clamped to
            // getItemCount() - 1, which is -1 on an empty table.
            this.form.selectedRow = (selectedRow + 1);
            if (this.form.selectedRow >= this.form.mainTable.getItemCount()) this.form.selectedRow = (this.form.mainTable.getItemCount() - 1);
            this.form.selectRow(this.form.selectedRow);

            this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
            this.form.refreshDetailTable();
        }
        else if (this.toolItem.getText().equals("上頁"))
        {
            int selectedRow = this.form.mainTable.getSelectionIndex();
            // Moves up by one visible page less one row: selection 25 with mainVisibleRows 20
            // gives 6, while selection 10 gives -9 and is clamped to 0.
            this.form.selectedRow = (selectedRow - this.form.mainVisibleRows + 1);
            if (this.form.selectedRow <= 0) this.form.selectedRow = 0;
            this.form.selectRow(this.form.selectedRow);

            this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
            this.form.refreshDetailTable();
        }
        else if (this.toolItem.getText().equals("下頁"))
        {
            int selectedRow = this.form.mainTable.getSelectionIndex();
            // Mirror of 上頁: selection 5 with mainVisibleRows 20 gives 24, and anything at or past
            // the item count is clamped to the last row.
            this.form.selectedRow = (selectedRow + this.form.mainVisibleRows - 1);
            if (this.form.selectedRow >= this.form.mainTable.getItemCount()) this.form.selectedRow = (this.form.mainTable.getItemCount() - 1);
            this.form.selectRow(this.form.selectedRow);

            this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
            this.form.refreshDetailTable();
        }
        else if (this.toolItem.getText().equals("前端"))
        {
            this.form.selectedRow = 0;
            this.form.selectRow(this.form.selectedRow);
            this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
            this.form.refreshDetailTable();
        }
        else if (this.toolItem.getText().equals("末端"))
        {
            // An empty table would give -1, so the index falls back to 0 instead.
            if (this.form.mainTable.getItemCount() - 1 < 0) this.form.selectedRow = 0;
            else this.form.selectedRow = (this.form.mainTable.getItemCount() - 1);
            this.form.selectRow(this.form.selectedRow);

            this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
            this.form.refreshDetailTable();
        }
        else if (this.toolItem.getText().equals("新增"))
        {
            // Defaults come as String[] pairs whose element 0 names a field and element 1 holds
            // its value; the first pair whose element 0 equals fieldDefs[i][1] is written into
            // that field.
            Vector dparams = ReportTemplates.getDefaultParams(this.form.tableName);

            for (int i = 0; i < this.form.fieldDefs.size(); i++)
            {
                String[] details = this.form.detailValues.get(i);
                // fieldDefs[i][4] must parse as an integer, otherwise Integer.valueOf throws
                // NumberFormatException and the loop stops with only the earlier fields cleared.
                int maxLength = Integer.valueOf(this.form.fieldDefs.get(i)[4]);
                this.form.valueTexts[i].setText("");
                this.form.valueTexts[i].setEnabled(true);

                for (int j = 0; j < dparams.size(); j++)
                {
                    String[] dparam = (String[]) dparams.get(j);
                    if (!this.form.fieldDefs.get(i)[1].equals(dparam[0])) continue;
                    this.form.valueTexts[i].setText(dparam[1]);

                    break;
                }

                // Field 0 always stays editable; any later field with caption text is disabled and
                // loses its lookup button, even if a default was written into it.
                if (i > 0)
                {
                    if (this.form.captionLabels[i].getText().length() > 0)
                    {
                        this.form.valueTexts[i].setEnabled(false);
                        this.form.lookupButtons[i].setVisible(false);
                    }
                }

                // A field with a button pair starts with its first button selected and accepts a
                // single character.
                if (this.form.yesNoButtons[i][0] != null)
                {
                    this.form.yesNoButtons[i][0].setSelection(true);
                    this.form.yesNoButtons[i][1].setSelection(false);
                    this.form.valueTexts[i].setTextLimit(1);
                }
                else
                {
                    this.form.valueTexts[i].setTextLimit(maxLength);
                }

                if ((this.form.yesNoButtons[i][0] == null) && (details[4].length() > 0)) this.form.lookupButtons[i].setVisible(true);
                else this.form.lookupButtons[i].setVisible(false);
            }

            // The detail grid is reset to 50 blank rows whose first column holds the row numbers 1
            // to 50, one cell per current grid column.
            Vector detailValues = new Vector();
            for (int i = 0; i < 50; i++)
            {
                String[] data = new String[this.form.detailGrid.getColumnCount()];
                for (int j = 0; j < this.form.detailGrid.getColumnCount(); j++) data[j] = (j == 0 ? (i + 1) + "" : "");
                detailValues.addElement(data);
            }
            this.form.fillDetailTable(detailValues);

            this.form.setEditMode(true);
            this.form.valueTexts[0].setFocus();

            new Thread(new TableEditorBuilder(this.form, 0)).start();
            // SaveListener passes this mode to saveRecord and saveGrid and tests it to decide
            // whether to re-query after saving.
            this.form.mode = "新增";
        }
        else if ((this.toolItem.getText().equals("刪除")) && (this.form.mainTable.getItemCount() > 0))
        {
            // 刪除 and 作廢 are ignored on an empty table; deleteChecked also receives detailTableName
            // and returns a boolean, and only true triggers the reload below.
            boolean ok = TableDataAccess.deleteChecked(this.form.mainShell, this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.mainTable, this.form.detailTableName);

            if (ok)
            {
                // The old selection index is reused and clamped once refreshMainTable has run:
                // with row 4 selected, a table that now holds 4 rows puts the selection on row 3.
                this.form.selectedRow = this.form.mainTable.getSelectionIndex();
                this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);

                this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
                this.form.detailValues = TableDataAccess.fetchRecord(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys);

                this.form.refreshMainTable();
                if (this.form.selectedRow >= this.form.mainTable.getItemCount()) this.form.selectedRow = (this.form.mainTable.getItemCount() - 1);
                this.form.selectRow(this.form.selectedRow);
            }
        }
        else if ((this.toolItem.getText().equals("作廢")) && (this.form.mainTable.getItemCount() > 0))
        {
            // No clamp follows this reload, so the previous selection index is passed to selectRow
            // as it is.
            boolean ok = TableDataAccess.voidChecked(this.form.mainShell, this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.mainTable);

            if (ok)
            {
                this.form.selectedRow = this.form.mainTable.getSelectionIndex();
                this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);

                this.form.selectedKeys = TableDataAccess.getTableRowValues(this.form.fieldDefs, this.form.mainTable, this.form.selectedRow);
                this.form.detailValues = TableDataAccess.fetchRecord(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys);

                this.form.refreshMainTable();
                this.form.selectRow(this.form.selectedRow);
            }
        }
        else if (this.toolItem.getText().equals("離開"))
        {
            // Closing mainShell ends the editor window; nothing is saved first.
            this.form.mainShell.close();
        }
    }
}
