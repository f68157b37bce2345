/*
 * Dispatches toolbar clicks in CustomerStrdWindow by the clicked item's label, calling
 * StrdRepository to insert, delete, request the 計算儲值餘額 run and settle. Insert reads its values
 * from the CustomerStrdWindow session getters after a dialog. Delete acts on exactly one checked
 * row. Settlement takes every checked row with valid months plus a month from YearMonthDialog.
 * Each successful change reloads rows with loadDataWithProgress and refreshes the table, and each
 * outcome is shown in a message box.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarSelectionListener9 extends SelectionAdapter
{
    private CustomerStrdWindow window;
    private final String title;
    private final ToolItem toolItem;
    
    @Override
    public final void widgetSelected(final SelectionEvent selectionEvent) {
        // Substring test: 新增, 刪除 and 轉檔 all pass, as would any other piece of the string,
        // including empty text.
        if ("新增-刪除-轉檔".contains(this.toolItem.getText())) {
            DbUtil.checkAuth(this.window.shell);
        }
        if (this.toolItem.getText().equals("整理")) {
                // Refresh reloads rows with progress and refreshes the table, the same pair run
                // after every successful change below.
                this.window.rows=this.window.loadDataWithProgress();
                this.window.refreshTable();
        }
        else if (this.toolItem.getText().equals("新增")) {
            // A non-empty custId is stored as the session user before the dialog is started.
            if (CustomerStrdWindow.custId.length() > 0) {
                CustomerStrdWindow.setSessionUser(CustomerStrdWindow.custId);
            }
            new Thread(new DateRangeDialog5(this.window.shell)).start();
            final String sessionUser = CustomerStrdWindow.getSessionUser();
            final String sessionRole = CustomerStrdWindow.getSessionRole();
            final String sessionBranch = CustomerStrdWindow.getSessionBranch();
            // Insert runs only with a non-empty user and a 5-character role and branch; otherwise
            // the handler ends without a message.
            if (sessionUser.length() > 0 && sessionRole.length() == 5 && sessionBranch.length() == 5) {
                final boolean created = StrdRepository.insertStrdIfAbsent(sessionUser, sessionRole, sessionBranch);
                // Only a true result reloads the table; false shows the failure box.
                if (created) {
                    this.window.rows=this.window.loadDataWithProgress();
                    this.window.refreshTable();
                }
                else {
                    final MessageBox failBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                    failBox.setText("提示訊息");
                    failBox.setMessage("新增失敗\n");
                    failBox.open();
                }
            }
        }
        else if (this.toolItem.getText().equals("刪除") && this.window.table.getItemCount() > 0) {
            int count = 0;
            String updParam1 = "";
            String updParam2 = "";
            String updParam3 = "";
            // The loop counts every checked row but keeps only columns 0, 2 and 3 of the last one,
            // which are used only when exactly one row is checked.
            for (int index = 0; index < this.window.table.getItemCount(); ++index) {
                final TableItem check = this.window.table.getItems()[index];
                if (check.getChecked()) {
                    ++count;
                    updParam1 = check.getText(0);
                    updParam2 = check.getText(2);
                    updParam3 = check.getText(3);                    
                }
            }
            if (count == 1) {
                // Deletion needs a non-empty Bootstrap.settings.noteBuffer after SyncTask is
                // started; otherwise nothing is shown or deleted.
                new Thread(new SyncTask(this.window.shell, true)).start();
                final SystemSettings settings = Bootstrap.settings;
                if (settings.noteBuffer.length() > 0) {
                    final MessageBox confirmBox = new MessageBox(this.window.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    confirmBox.setText("");
                    confirmBox.setMessage("是否刪除所勾選的資料?\n\n" + " 簽帳編號 "+updParam1+" 日期區間  "+updParam2+" - "+updParam3+"\n");
                    final int decision = confirmBox.open();
                    if (decision == SWT.YES) {
                        // deleteStrd gets the three saved values; its result picks the icon and
                        // the success or failure text.
                        final boolean deleted = StrdRepository.deleteStrd(updParam1, updParam2, updParam3);
                        final MessageBox messageBox = new MessageBox(this.window.shell, deleted ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                        messageBox.setText("");
                        messageBox.setMessage("刪除  簽帳編號 "+updParam1+" 日期區間  "+updParam2+" - "+updParam3+(deleted ? "成功" : "失敗"));
                        messageBox.open();
                        if (deleted) {
                            // The log entry begins with the title passed to the constructor.
                            DbUtil.logMessage(this.title+" 刪除 簽帳編號 "+updParam1+" 日期區間  "+updParam2+" - "+updParam3);
                            this.window.rows=this.window.loadDataWithProgress();
                            this.window.refreshTable();
                        }
                    }
                }
            }
            else if (count >= 2) {
                // Two or more checked rows are rejected without deleting anything.
                final MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("");
                messageBox.setMessage("勾選的資料超過兩筆以上!!");
                messageBox.open();
            }
            else {
                // Reached when no row is checked.
                final MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("");
                messageBox.setMessage("沒有符合勾選的資料!!");
                messageBox.open();
            }
        }
        else if (this.toolItem.getText().equals("計算儲值餘額")) {
            // The calculation request asks for confirmation first and does not reload the table
            // afterwards.
            final MessageBox confirmBox = new MessageBox(this.window.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            confirmBox.setText("");
            confirmBox.setMessage("是否要計算儲值餘額 ?");
            final int decision = confirmBox.open();
            if (decision == SWT.YES) {
                // insertCalcRecord gets an empty argument; the message reports only whether it
                // returned true.
                final boolean behaviourStatus = StrdRepository.insertCalcRecord(""); 
                final MessageBox resultBox = new MessageBox(this.window.shell, behaviourStatus ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                resultBox.setText("");
                resultBox.setMessage("計算儲值餘額\n\n已下命令伺服器執行 : " + (behaviourStatus ? "成功" : "失敗"));
                resultBox.open();
            }
        }
        else if (this.toolItem.getText().equals("結算")) {
            // Each element is {cust_no, start_month, end_month} taken from columns 0, 2 and 3.
            final Vector<String[]> selectedRows = new Vector<String[]>();
            for (int index = 0; index < this.window.table.getItemCount(); ++index) {
                final TableItem check = this.window.table.getItems()[index];
                if (check.getChecked()) {
                    final String cust_no = check.getText(0);
                    final String start_month = check.getText(2);
                    final String end_month = check.getText(3);
                    // Checked rows with an empty column 0, or with column 2 or 3 not 5 characters
                    // long, are skipped without notice.
                    if (cust_no.length() > 0 && start_month.length() == 5 && end_month.length() == 5)
                    {
                        final String[] sel = { cust_no, start_month, end_month };
                        selectedRows.addElement(sel);
                    }
                }
            }
            if (selectedRows.size() == 0) {
                final MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("");
                messageBox.setMessage("沒有勾選資料!!");
                messageBox.open();
            }
            else {
                // The prompt asks for a five-digit month; any other length in beginValue ends the
                // handler before confirmation.
                new Thread(new YearMonthDialog(this.window.shell, "請輸入結轉月份[民國年月份(共五碼)]")).start();
                String beginValue = Bootstrap.queryResults.beginValue;
                if (beginValue.length() != 5) {
                    return;
                }
                final MessageBox confirmBox = new MessageBox(this.window.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                confirmBox.setText("");
                confirmBox.setMessage("結算客戶數 = " + selectedRows.size() + "\n\n結算年月份 = " + beginValue + "\n\n是否確認執行 ?");
                final int decision = confirmBox.open();
                if (decision == SWT.YES) {
                    // runWithProgress receives all collected rows with the month; only a true
                    // result triggers the reload.
                    final boolean isUpdated = StrdRepository.runWithProgress(selectedRows, beginValue); 
                    final MessageBox messageBox = new MessageBox(this.window.shell, isUpdated ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                    messageBox.setText("");
                    messageBox.setMessage("結算客戶數 = " + selectedRows.size() + "\n\n結算年月份 = " + beginValue + "\n\n結算結果 : " + (isUpdated ? "成功" : "失敗"));
                    messageBox.open();
                    if (isUpdated) {
                        this.window.rows=this.window.loadDataWithProgress();
                        this.window.refreshTable();
                    }
                }
            }
        }
        else if (this.toolItem.getText().equals("轉檔")) {
            ExcelExporter.exportTableToXls(this.window.shell, this.window.table);
        }
        else if (this.toolItem.getText().equals("離開")) {
            this.window.shell.close();
        }
    }
    
    /**
     * Stores the window, item and title that widgetSelected reads.
     */
    ToolbarSelectionListener9(final CustomerStrdWindow customerStrdWindow, final ToolItem toolItem, final String title) {
        this.window = customerStrdWindow;
        this.toolItem = toolItem;
        this.title = title;
    }
}
