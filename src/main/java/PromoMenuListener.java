/*
 * Handles the promotional menu item in one of two modes, chosen by the network flag in
 * Bootstrap.settings. With the flag set, it collects a member card number and a transaction count
 * through a condition dialog and renders a point-detail PDF. Otherwise it offers an eight-option
 * menu of special-item redemption and coffee deposit features. These open table or master-detail
 * editors on the report connection, or build shift-range or month-range PDF reports. Dialogs run
 * as started threads, their answers are read back from the shared Bootstrap.queryResults, and the
 * panel's busy flag brackets each path.
 */
import app.report.Bootstrap;
import app.report.ChoiceWindow;
import app.report.ConditionInputDialog;
import app.report.DbUtil;
import app.report.DataUtil;
import app.report.DateRangeDialog2;
import app.report.PdfReportWriter;
import app.report.ProgressDialog3;
import app.report.ProgressDialog4;
import app.report.ShiftRangeDialog;
import app.dbview.TableEditorThread;
import app.db.TableWindow;
import app.db2.RecordEditorThread;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

/**
 * <p>促銷功能清單監聽器</p>
 * <p>Listens to promotional menu</p>
 */
final class PromoMenuListener extends SelectionAdapter {

    /**
     * Owning panel; used only for its busy flag.
     */
    private StationStatusPanel panel;

    /**
     * 建構促銷功能清單監聽器(Constructs the promotional menu listener)
     *
     * @param owner 站別作業面板(Fuel station panel)
     */
    PromoMenuListener(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    /**
     * 監聽事件(Listens to event)<br>
     * <p>監聽事件(Listens to event)</p>
     */
    public final void widgetSelected(SelectionEvent event) {
        // This path ends in its own cleanup and return, so the redemption menu below is reached
        // only when the flag is false.
        if (Bootstrap.settings.isNetworkFlag()) {
            //產生點數查詢表
            //Create point inquiry report
            // 設定忙碌訊號(Set the busy signal)
            panel.busy = true;
            // 記錄最後使用者使用時間(Record last using time of user)
            Bootstrap.settings.setLastUser(DataUtil.getDateTime());
            // Labels are cleared before the dialog so that values left from an earlier query
            // cannot pass the checks below.
            Bootstrap.queryResults.clearLabels();
            //設定查詢條件(Set query condition)
            Vector<String[]> queryConds = new Vector<String[]>();
            // The card row carries "8", the same length the answer must have in the check below;
            // the count row carries an extra fifth element.
            queryConds.addElement(new String[]{"會員卡號", "8", "0123456789", ""});
            queryConds.addElement(new String[]{"交易筆數", "4", "0123456789", "", "50"});
            (new Thread(new ConditionInputDialog(MainFrame.shell, "", queryConds))).start();
            if (Bootstrap.queryResults.isLabelsSelected()) {
                String startField = "";
                String endField = "";
                Vector<String> results = Bootstrap.queryResults.getLabels();
                // Anything other than exactly two answers leaves both fields empty, which fails
                // the check below and shows the length error.
                if (results.size() == 2) {
                    startField = results.get(0);
                    endField = results.get(1);
                }
                // The card number must be exactly 8 characters and the count non-empty; 12345678
                // with 50 passes, while a 7-character number is rejected.
                if ((startField.length() == 8) && (endField.length() > 0)) {
                    String pdfName = Bootstrap.settings.getPdfDir() + "point_detail.pdf";
                    // An empty result from createReportFile skips the report with no message.
                    String pdfFile = DbUtil.createReportFile(pdfName);
                    if (pdfFile.length() > 0) {
                        //建立報表
                        //Create report
                        String[] args = new String[]{startField, endField};
                        (new Thread(new ProgressDialog3(MainFrame.shell,
                                pdfFile, 2, args))).start();
                        //可產生報表內容
                        //Report generated
                        File report = new File(pdfFile);
                        // Success is judged by whether the file exists after the progress dialog
                        // thread is started; a missing file is reported as no data.
                        if (report.getAbsoluteFile().exists()) {
                            //顯示報表
                            //Show report
                            PdfReportWriter.showProgressWindow(pdfFile);
                        } else {
                            MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                            dialog.setText("提示訊息");
                            dialog.setMessage("無法產生報表\n\n查無資料");
                            dialog.open();
                        }
                    }
                } else {
                    MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                    dialog.setText("");
                    dialog.setMessage("會員卡號長度不正確或交易筆數等於零!!");
                    dialog.open();
                }
            }//End of if ()
            //恢復忙碌訊號
            //Clear the busy signal
            panel.busy = false;
            //記錄最後使用者使用時間
            //Record last using time of user
            Bootstrap.settings.setLastUser(DataUtil.getDateTime());
            return;
        }
        //Record last using time of user
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        // 設定忙碌訊號(Set the busy signal)
        panel.busy = true;
        //記錄最後使用者使用時間(Record last using time of user)
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        // Titles for ChoiceWindow; selection n maps to choices[n - 1].
        String[] choices = new String[]{
                "特定商品銷售兌換管理參數作業",
                "特定商品銷售兌換編號設定作業",
                "特定商品銷售兌換交易瀏覽作業",
                "特定商品銷售兌換交易分析表",
                "特定商品銷售兌換每日統計表",
                "特定商品量多特價設定作業",
                "咖啡寄杯商品設定作業",
                "咖啡寄杯交易瀏覽作業"};
        // Reset to 0 first, so a window that leaves the index unchanged matches none of the
        // branches below.
        Bootstrap.queryResults.setSelectedIndex(0);
        (new Thread(new ChoiceWindow(MainFrame.shell,
                "特定銷售兌換商品選項", choices))).start();
        int selection = Bootstrap.queryResults.getSelectedIndex();
        if (selection == 1) {
            // The report connection comes from Bootstrap and is not closed after the window
            // starts, unlike the per-option connections opened elsewhere.
            Connection cn = Bootstrap.getReportConnection();
            (new Thread(new TableWindow(MainFrame.shell,
                    choices[0], cn, "d_other_set", true, false, true, 0.8, 0.9))).start();
        } else if (selection == 2) {
            Connection cn = Bootstrap.getReportConnection();
            (new Thread(new TableEditorThread(MainFrame.shell,
                    choices[1], cn, "d_other_prd", 1.0d, 0.9d, 0.4d,
                    true, true, true, false, 12))).start();
        } else if (selection == 3) {
            // Options 3 and 8 use RecordEditorThread with a header table followed by its _detl
            // detail table.
            Connection cn = Bootstrap.getReportConnection();
            (new Thread(new RecordEditorThread(MainFrame.shell,
                    choices[2], cn, "d_other_tran", "d_other_tran_detl",
                    1.0, 0.9, 0.55, false, true, true))).start();
        } else if (selection == 4) {
            //設定班次區間(Set shift range)
            (new Thread(new ShiftRangeDialog())).start();
            // ShiftRangeDialog leaves the start and end shifts in the code and name fields of
            // queryResults.
            String startShift = Bootstrap.queryResults.getCode();
            String endShift = Bootstrap.queryResults.getName();
            // Both shifts must be 9 characters and the end must not come before the start.
            // compareTo is a string comparison, so with equal-length digit strings it follows
            // numeric order: 000000002 to 000000005 passes, the reverse does not. Failing input
            // ends silently.
            if ((startShift.length() == 9) && (endShift.length() == 9) && (endShift.compareTo(startShift) >= 0)) {
                String pdfName = Bootstrap.settings.getPdfDir() + "other_detail_1.pdf";
                String pdfFile = DbUtil.createReportFile(pdfName);
                if (pdfFile.length() > 0) {
                    // The range goes to ProgressDialog4 in mode 1; the monthly report below uses
                    // the same class in mode 2 with a different file name.
                    String[] range = new String[]{startShift, endShift};
                    (new Thread(new ProgressDialog4(MainFrame.shell,
                            pdfFile, 1, range))).start();
                    File report = new File(pdfFile);
                    if (report.getAbsoluteFile().exists()) {
                        //顯示報表(Show report)
                        PdfReportWriter.showProgressWindow(pdfFile);
                    } else {
                        MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                        dialog.setText("提示訊息");
                        dialog.setMessage("無法產生報表\n\n查無資料");
                        dialog.open();
                    }
                }//End of if ()
            }//End of if ()
        } else if (selection == 5) {
            //設定月份區間(Set month range)
            (new Thread(new DateRangeDialog2(MainFrame.shell, ""))).start();
            // DateRangeDialog2 returns its start and end months in the category and description
            // fields.
            String startMonth = Bootstrap.queryResults.getCategory();
            String endMonth = Bootstrap.queryResults.getDescription();
            // Months need 7 characters each and follow the same string-ordering rule as the
            // shifts.
            if ((startMonth.length() == 7) && (endMonth.length() == 7) && (endMonth.compareTo(startMonth) >= 0)) {
                String pdfName = Bootstrap.settings.getPdfDir() + "other_detail_2.pdf";
                String pdfFile = DbUtil.createReportFile(pdfName);
                if (pdfFile.length() > 0) {
                    String[] range = new String[]{startMonth, endMonth};
                    (new Thread(new ProgressDialog4(MainFrame.shell,
                            pdfFile, 2, range))).start();
                    File report = new File(pdfFile);
                    if (report.getAbsoluteFile().exists()) {
                        //顯示報表
                        PdfReportWriter.showProgressWindow(pdfFile);
                    } else {
                        MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                        dialog.setText("提示訊息");
                        dialog.setMessage("無法產生報表\n\n查無資料");
                        dialog.open();
                    }
                }//End of if ()
            }//End of if ()
        } else if (selection == 6) {
            // Options 6 to 8 take their own choices[n - 1] as the window title, as 1 to 3 do.
            Connection cn = Bootstrap.getReportConnection();
            (new Thread(new TableEditorThread(MainFrame.shell,
                    choices[5], cn, "d_other_discount_prd", 1.0d, 0.9d, 0.4d,
                    true, true, true, false,
                    12))).start();
        } else if (selection == 7) {
            // Coffee deposit items use the same editor layout settings as options 2 and 6.
            Connection cn = Bootstrap.getReportConnection();
            (new Thread(new TableEditorThread(MainFrame.shell,
                    choices[6], cn, "d_other_order_prd", 1.0d, 0.9d, 0.4d,
                    true, true, true, false,
                    12))).start();
        } else if (selection == 8) {
            Connection cn = Bootstrap.getReportConnection();
            (new Thread(new RecordEditorThread(MainFrame.shell,
                    choices[7], cn, "d_other_order_tran",
                    "d_other_order_tran_detl",
                    1.0d, 0.9d, 0.55d, false, true, true))).start();
        }
        //恢復忙碌訊號(Clear the busy signal)
        panel.busy = false;
        //記錄最後使用者使用時間(Record last using time of user)
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
    }

}
