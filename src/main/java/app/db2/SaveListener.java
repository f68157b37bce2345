/*
 * Saves the record being edited on a RecordEditorThread form. It first applies per-table gates on
 * the shift in valueTexts[1], a 30-day age limit or a shift lock, either of which aborts with an
 * error box, then checks each field against its type, required flag and lookup table, asking
 * whether to keep editing on the first failure. Passing records go through
 * ReportTemplates.fillAndValidate, saveRecord and saveGrid before the form is reloaded; declining
 * to keep editing instead discards the edits by reloading. After either path the detail Text
 * widgets are disposed and showDetails is set back to true.
 */
package app.db2;

import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.DbUtil;
import app.report.DataUtil;
import app.report.ReportTemplates;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SaveListener extends SelectionAdapter
{
    private RecordEditorThread form;

    SaveListener(RecordEditorThread form)
    {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // The age limit applies only to d_prd_inx while the setting is on; in that case the
        // shift-lock check below is skipped for that table.
        if ((Bootstrap.settings.isEditDayLimitEnabled()) && (this.form.tableName.equals("d_prd_inx")))
        {
            String shift = this.form.valueTexts[1].getText();
            int days;
            // Only a 9-character shift is checked, using its first 7 characters through
            // DataUtil.fromRocDate. The block also needs showDetails to be true, so once
            // UpdateListener has cleared it the save goes ahead; otherwise a result of 31 blocks
            // and 30 does not.
            if (shift.length() == 9)
            {
                String prdDate = DataUtil.fromRocDate(shift.substring(0, 7));
                if ((RecordEditorThread.showDetails) && ((days = DataUtil.daysBetween(DataUtil.getDate(), prdDate)) > 30))
                {
                    MessageBox mb = new MessageBox(this.form.mainShell, SWT.ICON_ERROR | SWT.OK);
                    mb.setText("");
                    mb.setMessage("班別 : " + shift + " 超過30天\n\n不得編輯!!");
                    mb.open();
                    return;
                }
            }
        }
        else
        {
            if ((!this.form.tableName.equals("d_prd_iox")) && (!this.form.tableName.equals("d_prd_inx")))
            {
                if (this.form.tableName.equals("s_invneed"))
                {
                    // For s_invneed, field 8 is overwritten with the user name and current
                    // date-time before validation.
                    this.form.valueTexts[8].setText(Bootstrap.settings.getUserName() + " " + DataUtil.getDateTime());
                }
            }
            else
            {
                String shift = this.form.valueTexts[1].getText();
                boolean lock;
                // Reached for d_prd_iox always and for d_prd_inx only when the age limit is off; a
                // 9-character shift that DbUtil.checkShiftLock reports as locked stops the save.
                if ((shift.length() == 9) && (
                        (lock = DbUtil.checkShiftLock(shift)) || (false)))
                {
                    MessageBox mb = new MessageBox(this.form.mainShell, SWT.ICON_ERROR | SWT.OK);
                    mb.setText("");
                    mb.setMessage("班別 : " + shift + " 已被鎖定\n\n不得編輯!!");
                    mb.open();

                    return;
                }
            }
        }

        boolean ok = true;
        for (int i = 0; i < this.form.valueTexts.length; i++)
        {
            // valueTexts and fieldDefs are walked by the same index, so each text field needs a
            // matching definition; element 1 is the type, 2 the title, 10 the required flag "y"
            // and 13 a lookup table.
            String colType = this.form.fieldDefs.get(i)[1];
            String colTitle = this.form.fieldDefs.get(i)[2];
            String lockup = this.form.fieldDefs.get(i)[13];
            boolean necessary = this.form.fieldDefs.get(i)[10].equals("y");
            String value = this.form.valueTexts[i].getText();

            boolean valid = true;
            // An empty required field fails regardless of type; an empty optional field still goes
            // through the type checks below, so an empty date must satisfy isValidDate.
            if ((value.length() == 0) && (necessary))
            {
                MessageBox2.showMessage(this.form.mainShell, colTitle + " 必須輸入資料!!", true);
                valid = false;
            }
            else if (colType.equals("void"))
            {
                // accepted when the value is a substring of "0-1"
                if (!"0-1".contains(value))
                {
                    MessageBox2.showMessage(this.form.mainShell, colTitle + " 此欄位值 只能 設定 0 或 1", true);
                    valid = false;
                }
            }
            else if (colType.equals("uid"))
            {
                if (!DataUtil.isValidUnifiedId(value))
                {
                    MessageBox2.showMessage(this.form.mainShell, colTitle + " " + value + " 統一編號檢核碼錯誤!!", true);
                    valid = false;
                }
            }
            else if (colType.equals("tran_time"))
            {
                // Date-time values are checked only at exactly 19 characters; any other length
                // passes.
                if ((value.length() == 19) && (!DataUtil.isValidDateTime(value)))
                {
                    MessageBox2.showMessage(this.form.mainShell, colTitle + " " + value + " 日期時間檢查錯誤!!", true);
                    valid = false;
                }
            }
            else if (colType.equals("void_time"))
            {
                if ((value.length() == 19) && (!DataUtil.isValidDateTime(value)))
                {
                    MessageBox2.showMessage(this.form.mainShell, colTitle + " " + value + " 日期時間檢查錯誤!!", true);
                    valid = false;
                }
            }
            else if (colType.equals("month"))
            {
                if (!DataUtil.isValidYearMonth(value))
                {
                    MessageBox2.showMessage(this.form.mainShell, colTitle + " " + value + " 月份檢查錯誤!!", true);
                    valid = false;
                }
            }
            else if ((colType.equals("date")) && (!DataUtil.isValidDate(value)))
            {
                MessageBox2.showMessage(this.form.mainShell, colTitle + " " + value + " 日期檢查錯誤!!\n", true);
                valid = false;
            }

            if (!valid)
            {
                // Yes leaves edit mode on and returns with focus on the bad field; no sets ok to
                // false and falls through to a reload that throws the edits away.
                if (MessageBox2.confirm(this.form.mainShell, "是否繼續編輯 ?"))
                {
                    this.form.valueTexts[i].setFocus();
                    return;
                }
                ok = false;
                break;
            }

            // Runs only for required fields that passed the checks above; a null from lookupValue
            // counts as a wrong value.
            if ((necessary) && (lockup.length() > 0))
            {
                if (TableDataAccess.lookupValue(this.form.conn, lockup, this.form.valueTexts[i].getText()) == null)
                {
                    if (MessageBox2.confirm(this.form.mainShell, colTitle + " => " + this.form.valueTexts[i].getText() + "\n\n不正確 ,是否繼續編輯 ?"))
                    {
                        this.form.valueTexts[i].setFocus();
                        return;
                    }
                    ok = false;
                    break;
                }
            }
        }

        if (ok)
        {
            // Header fields, detail texts, grid and extra texts are validated together; on failure
            // focus goes to column 1 of the first detail row and edit mode stays on.
            if (!ReportTemplates.fillAndValidate(this.form.mainShell, this.form.tableName, this.form.detailTableName, this.form.valueTexts, this.form.detailTexts, this.form.detailGrid, this.form.extraTexts, true, -99))
            {
                this.form.detailTexts[0][1].setFocus(); // 跳至明細檔 第一筆商品編號
                return;
            }
        }

        this.form.setEditMode(false);

        if (ok)
        {
            // saveRecord returns the saved record's keys; an empty vector skips the grid save and
            // the steps after it, and the form then reloads with the old selectedKeys.
            Vector newKeys = TableDataAccess.saveRecord(this.form.mainShell, this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys, this.form.valueTexts, this.form.mode);
            if (newKeys.size() > 0)
            {
                this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);

                this.form.selectedKeys = newKeys;
                // The grid is saved under the new keys, so this must follow the replacement of
                // selectedKeys; a false return only shows a message and leaves the header save in
                // place.
                if (!TableDataAccess.saveGrid(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.selectedKeys, this.form.detailTexts, this.form.mode)) MessageBox2.showMessage(this.form.mainShell, "明細資料存檔失敗!!", true);

                if (this.form.mode.equals("新增"))
                {
                    this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);
                    this.form.refreshMainTable();
                }

                if (((this.form.tableName.equals("d_prd_iox")) || (this.form.tableName.equals("d_prd_inx"))))
                {
                    String shift = this.form.valueTexts[1].getText();
                    if (shift.length() == 9)
                    {
                        // Each detail row with text in column 1 is passed to
                        // DbUtil.insertPrdCorrect together with the shift's first 3 characters.
                        for (int i = 0; i < this.form.detailTexts.length; i++)
                        {
                            if ((this.form.detailTexts[i][1] != null) && (this.form.detailTexts[i][1].getText().length() > 0))
                            {
                                DbUtil.insertPrdCorrect(shift.substring(0, 3), this.form.detailTexts[i][1].getText());
                            }
                        }
                    }
                }

            }

            this.form.detailValues = TableDataAccess.fetchRecord(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys);
            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);

            this.form.refreshDetailTexts();
            this.form.refreshDetailTable();
        }
        else
        {
            // Reached when the user chose not to keep editing: everything is reloaded from the
            // database so the rejected values leave the form.
            this.form.mainRows = TableDataAccess.queryWithProgress(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.keyFields, this.form.filterText);
            this.form.detailValues = TableDataAccess.fetchRecord(this.form.conn, this.form.tableName, this.form.fieldDefs, this.form.selectedKeys);

            this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);

            this.form.refreshDetailTexts();
            this.form.refreshMainTable();
            this.form.refreshDetailTable();

            this.form.setEditMode(false);
        }

        // Disposal comes last, after saveGrid and insertPrdCorrect have read the detail texts;
        // null slots are skipped.
        for (int i = 0; i < this.form.detailTexts.length; i++)
        {
            for (int j = 0; j < this.form.detailTexts[i].length; j++)
            {
                if (this.form.detailTexts[i][j] != null) this.form.detailTexts[i][j].dispose();
            }
        }
        RecordEditorThread.showDetails = true;
    }
}
