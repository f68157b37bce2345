/*
 * Switches a RecordEditorThread form into update mode for the current record. It loads each field
 * from detailValues, sets text limits and decides per field whether it is editable from its
 * caption label and fixed field indexes for d_mc, d_mc1 and d_mc2. For d_prd_inx and d_prd_iox it
 * then applies the shift age warning or the shift lock, focuses the first field without caption
 * text and starts a TableEditorBuilder thread with mode set to 更新.
 */
package app.db2;

import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.DbUtil;
import app.report.DataUtil;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class UpdateListener extends SelectionAdapter
{
    private RecordEditorThread form;

    UpdateListener(RecordEditorThread form)
    {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // An empty table has no record to edit, so the user is told to add one instead.
        if (this.form.mainTable.getItemCount() == 0)
        {
            MessageBox2.showMessage(this.form.mainShell, "無資料可編輯\n請按新增資料", false);
            return;
        }

        String shift = "";
        String tableName = this.form.tableName;

        Vector notAllowUpdateCol = new Vector();
        int emptyFrom = -1;

        for (int i = 0; i < this.form.fieldDefs.size(); i++)
        {
            int maxLength = Integer.valueOf(this.form.fieldDefs.get(i)[4]);
            if (this.form.yesNoButtons[i][0] != null) this.form.valueTexts[i].setTextLimit(1);
            else this.form.valueTexts[i].setTextLimit(maxLength);
            String[] details = this.form.detailValues.get(i);
            this.form.valueTexts[i].setTextLimit(maxLength);
            // Element 2 of each detailValues entry is the value shown in the field; for d_prd_iox
            // and d_prd_inx the value of field 1 is kept as the shift for the checks after the
            // loop.
            this.form.valueTexts[i].setText(details[2]);
            if ((i == 1) && ((this.form.tableName.equals("d_prd_iox")) || (this.form.tableName.equals("d_prd_inx"))))
            {
                shift = this.form.valueTexts[i].getText();
            }

            // emptyFrom records the first field without caption text, which receives focus at the
            // end; if every field has caption text it stays -1 and later becomes 0.
            if ((emptyFrom == -1) && (this.form.captionLabels[i].getText().length() == 0)) emptyFrom = i;
            int j;
            // Runs only when notAllowUpdateCol holds exactly one int array of field indexes; a
            // listed field that already has a value aborts the whole update with a message.
            if (notAllowUpdateCol.size() == 1)
            {
                for (j = 0; j < ((int[]) notAllowUpdateCol.get(0)).length; j++)
                {
                    if (i == ((int[]) notAllowUpdateCol.get(0))[j])
                    {
                        String orgValue;
                        if ((orgValue = this.form.valueTexts[i].getText()).length() > 0)
                        {
                            String colTitle = this.form.fieldDefs.get(i)[2];
                            MessageBox2.showMessage(this.form.mainShell, colTitle + " : " + orgValue + "\n\n欄位有資料 不能編輯!!", true);

                            return;
                        }
                        break;
                    }
                }
            }

            // Fields with caption text are disabled and lose their lookup button; indexes 3, 5, 8
            // and 10 of d_mc and 7 and 9 of d_mc1 and d_mc2 are re-enabled but made read-only.
            if (this.form.captionLabels[i].getText().length() > 0)
            {
                this.form.valueTexts[i].setEnabled(false);
                this.form.lookupButtons[i].setVisible(false);
                if ((this.form.tableName.equals("d_mc")) && ((i == 3) || (i == 5) || (i == 8) || (i == 10)))
                {
                    this.form.valueTexts[i].setEnabled(true);
                    this.form.valueTexts[i].setEditable(false);
                }
                else if ((this.form.tableName.equals("d_mc1")) && ((i == 7) || (i == 9)))
                {
                    this.form.valueTexts[i].setEnabled(true);
                    this.form.valueTexts[i].setEditable(false);
                }
                else if ((this.form.tableName.equals("d_mc2")) && ((i == 7) || (i == 9)))
                {
                    this.form.valueTexts[i].setEnabled(true);
                    this.form.valueTexts[i].setEditable(false);
                }
            }
            else
            {
                this.form.valueTexts[i].setEnabled(true);
                if ((this.form.yesNoButtons[i][0] == null) && (details[4].length() > 0)) this.form.lookupButtons[i].setVisible(true);
                else this.form.lookupButtons[i].setVisible(false);
            }
        }

        // showDetails starts true on each update; only an old d_prd_inx shift below clears it,
        // which keeps SaveListener's 30-day check from rejecting that record.
        RecordEditorThread.showDetails = true;
        if ((Bootstrap.settings.isEditDayLimitEnabled()) && (this.form.tableName.equals("d_prd_inx")))
        {
            if (shift.length() == 9)
            {
                String prdDate = DataUtil.fromRocDate(shift.substring(0, 7));
                int days = DataUtil.daysBetween(DataUtil.getDate(), prdDate);
                // This only warns: at 31 the flag is cleared and the message shown, but edit mode
                // is still entered, unlike the lock check that returns.
                if (days > 30)
                {
                    RecordEditorThread.showDetails = false;
                    MessageBox mb = new MessageBox(this.form.mainShell, SWT.ICON_INFORMATION | SWT.OK);
                    mb.setText("");
                    mb.setMessage("提醒您 班別 : " + shift + " 進貨明細超過30天不得編輯!!\n\n但可修正主檔");
                    mb.open();
                }
            }
        }
        else
        {
            boolean lock;
            if ((shift.length() == 9) && ((this.form.tableName.equals("d_prd_iox")) || (this.form.tableName.equals("d_prd_inx"))) && (
                    (lock = DbUtil.checkShiftLock(shift)) || (false)))
            {
                MessageBox mb = new MessageBox(this.form.mainShell, SWT.ICON_ERROR | SWT.OK);
                mb.setText("");
                mb.setMessage("班別 : " + shift + " 已被鎖定\n\n不得編輯!!");
                mb.open();
                return;
            }
        }

        if (emptyFrom == -1) emptyFrom = 0;
        this.form.setEditMode(true);
        this.form.valueTexts[emptyFrom].setFocus();

        this.form.mode = "更新";
        // mode must be 更新 before SaveListener runs, since it is passed to saveRecord and saveGrid.
        new Thread(new TableEditorBuilder(this.form, 0)).start();
    }
}
