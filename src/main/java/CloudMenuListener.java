/*
 * Handles the cloud menu item by branching on the station type in Bootstrap.settings. One kind of
 * station gets a three-way choice of DbHelper station setup runs. Another gets table editors over
 * the main database. Stations whose code is in the F list get a thirteen-option self-service pump
 * menu backed by a separate connection. The panel's busy flag is raised on entry and cleared
 * before each return, with the last-user time stamped around the work. Answers come back either as
 * a code string from MessageBox2.selectRow or as a 1-based index left in Bootstrap.queryResults by
 * ChoiceWindow.
 */
import app.report.Bootstrap;
import app.report.ChoiceWindow;
import app.report.DbUtil;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.RecordWindowThread;
import app.report.StoredCardWindow;
import app.report.StoredValueWindow;
import app.report.TransactionReport;
import app.dialog.MessageBox2;
import app.dbview.TableEditorThread;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

/**
 * <p>雲端功能清單監聽器</p>
 * <p>Listens to cloud menu</p>
 */
final class CloudMenuListener extends SelectionAdapter {

    /**
     * Owning panel; only its busy flag is used here, set true at the start of each selection and
     * false before every return.
     */
    private StationStatusPanel panel;


    /**
     * 建構雲端功能清單監聽器(Constructs the cloud menu listener)
     *
     * @param owner 站別作業面板(Fuel station panel)
     */
    CloudMenuListener(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }


    /**
     * 監聽事件(Listens to event)<br>
     * <p>監聽事件(Listens to event)</p>
     */
    public final void widgetSelected(SelectionEvent event) {
        //Record last using time of user
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        // 設定忙碌訊號(Set the busy signal)
        panel.busy = true;
        // 記錄最後使用者使用時間(Record last using time of user)
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        // The isNsStation check wins over isFengStation, and the station list test is reached only
        // when neither flag holds. A station matching none of the three gets no menu, so only the
        // busy flag and time stamps change.
        if (Bootstrap.settings.isNsStation()) {
            // 北基雲端配號
            String action = "";
            // Each row is a code and a label; selectRow returns the chosen code and the branches
            // below compare it with "1" to "3", so any other returned string runs nothing.
            final Vector<String[]> choices = new Vector<String[]>();
            choices.addElement(new String[]{"1", "雲端加油站配號新增系統"});
            choices.addElement(new String[]{"2", "雲端加油站總公司財政部配號(餘額)系統"});
            choices.addElement(new String[]{"3", "雲端加油站泵島配號需求設定系統"});
            action = MessageBox2.selectRow(MainFrame.shell, choices, "請選擇");
            if (action.equals("1")) {
                // Only the first option passes a station code; options 2 and 3 pass an empty code
                // and differ only in the name string given to runStationSetup.
                DbHelper.runStationSetup(MainFrame.shell, "J09", "北基雲端配號");
            } else if (action.equals("2")) {
                DbHelper.runStationSetup(MainFrame.shell, "", "北基財政部配號(餘額)");
            } else if (action.equals("3")) {
                DbHelper.runStationSetup(MainFrame.shell, "", "北基雲端需求");
            }
        } else if (Bootstrap.settings.isFengStation()) {
            String action = "";
            final Vector<String[]> choices = new Vector<String[]>();
            choices.addElement(new String[]{"1", "雲端商品檔管理系統"});
            choices.addElement(new String[]{"2", "雲端咖啡檔管理系統"});
            choices.addElement(new String[]{"3", "雲端洗車檔管理系統"});
            action = MessageBox2.selectRow(MainFrame.shell, choices, "請選擇");
            if (action.equals("1")) {
                // A fresh main database connection is opened for each option and closed on both
                // paths: after the missing-table message and after the editor is started.
                Connection cn = Bootstrap.openMainDatabase();
                String table = "d_prd";
                // The table is checked before any editor opens. If it is absent, the user sees an
                // error, and the connection is closed and busy cleared right here, because the
                // early return skips the shared cleanup at the end of the method.
                if (!DbUtil.tableExists(cn, table)) {
                    MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                    dialog.setText("提示訊息");
                    dialog.setMessage("無雲端商品檔");
                    dialog.open();
                    Bootstrap.closeConnection(cn);
                    panel.busy = false;
                    return;
                }
                (new Thread(new TableEditorThread(MainFrame.shell,
                        "雲端商品檔", cn, table, 1.0D, 0.99D, 0.6D,
                        true, true, true, false, 12))).start();
                // The editor's constructor runs its window until it is closed, so the connection is
                // closed only after the editor is done with it.
                Bootstrap.closeConnection(cn);
            } else if (action.equals("2")) {
                Connection cn = Bootstrap.openMainDatabase();
                String table = "f_other_prd";
                // Same guard as the product table, applied to f_other_prd with its own error text.
                if (!DbUtil.tableExists(cn, table)) {
                    MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                    dialog.setText("提示訊息");
                    dialog.setMessage("無雲端咖啡檔");
                    dialog.open();
                    Bootstrap.closeConnection(cn);
                    panel.busy = false;
                    return;
                }
                (new Thread(new TableEditorThread(MainFrame.shell,
                        "雲端商品檔", cn, table, 1.0D, 0.99D, 0.6D,
                        true, true, true, false, 12))).start();
                Bootstrap.closeConnection(cn);
            } else if (action.equals("3")) {
                Connection cn = Bootstrap.openMainDatabase();
                String table = "f_wash";
                // Same guard again for f_wash; each of the three options repeats the full open,
                // check, edit and close sequence.
                if (!DbUtil.tableExists(cn, table)) {
                    MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                    dialog.setText("提示訊息");
                    dialog.setMessage("無雲端洗車檔");
                    dialog.open();
                    Bootstrap.closeConnection(cn);
                    panel.busy = false;
                    return;
                }
                (new Thread(new TableEditorThread(MainFrame.shell,
                        "雲端洗車檔", cn, table, 1.0D, 0.99D, 0.6D,
                        true, true, true, false, 12))).start();
                Bootstrap.closeConnection(cn);
            }

        } else if (Bootstrap.settings.getStationListF().contains(Bootstrap.settings.getStationCode())) {
            // 自助加油機管理選項
            String[] ngModes = new String[]{
                    "自助系統參數設定㊣",
                    "自助機台參數作業㊣",
                    "自助管理卡片設定作業㊣",
                    "自助降價依[金額區間]設定作業㊣",
                    "自助降價依[數量區間]設定作業㊣",
                    "自助VIP點數依[金額區間]設定作業㊣",
                    "儲值卡編號編輯作業㊣",
                    "儲值卡加值設定(1)作業㊣",
                    "儲值卡加值設定(2)作業㊣",
                    "設定值傳至自助加油機作業㊣",
                    "自助加油機重新啟動作業㊣",
                    "儲值卡交易明細瀏覽作業㊣",
                    "自助加油交易明細瀏覽作業㊣"};

            // The index is reset to 0 before the window starts, so if the window leaves it
            // unchanged the value read back is 0 and none of the branches below fires.
            Bootstrap.queryResults.setSelectedIndex(0);
            (new Thread(new ChoiceWindow(MainFrame.shell,
                    "[範例科技]自助加油機管理選項", ngModes))).start();
            // The window reports a 1-based index, which is why each branch titles its window with
            // ngModes[selection - 1]. For example, selection 4 opens the price_reduction editor
            // titled with the fourth label.
            int selection = Bootstrap.queryResults.getSelectedIndex();
            // The pump system uses its own connection from getPlaceholderConnection rather than
            // the main database. Every window thread below is handed this same connection, and it
            // is not closed in this method.
            Connection cn = Bootstrap.getPlaceholderConnection();
            if (cn != null) {
                // Options 1 to 6, 8 and 9 open RecordWindowThread on a table; only options 1 and 2
                // pass a non-empty last argument, "@2@" and "@3@" respectively.
                if (selection == 1) {
                    // 自助系統參數設定
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "s_system", "@2@"))).start();
                } else if (selection == 2) {
                    // 自助機台參數作業
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "s_machine", "@3@"))).start();
                } else if (selection == 3) {
                    // 自助管理卡片設定作業
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "rfid", ""))).start();
                } else if (selection == 4) {
                    // 自助降價依[金額區間]設定作業
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "price_reduction", ""))).start();
                } else if (selection == 5) {
                    // 自助降價依[數量區間]設定作業
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "price_reduction_qty", ""))).start();
                } else if (selection == 6) {
                    // 自助VIP點數依[金額區間]設定作業
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "cpcvip_reduction", ""))).start();
                } else if (selection == 7) {
                    // 儲值卡編號編輯作業
                    (new Thread(new StoredCardWindow(MainFrame.shell,
                            ngModes[selection - 1], cn))).start();
                } else if (selection == 8) {
                    // 儲值卡加值設定(1)作業
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "stored_s", ""))).start();
                } else if (selection == 9) {
                    // 儲值卡加值設定(2)作業
                    (new Thread(new RecordWindowThread(MainFrame.shell,
                            ngModes[selection - 1], cn, "stored_ss", ""))).start();
                } else if (selection == 10) {
                    // 設定值傳至自助加油機作業
                    String message = "設定值傳至自助加油機";
                    // Pushing settings to the pumps is confirmed first. Only a YES answer calls
                    // markIslandUpdate, and its boolean result picks the success or failure
                    // message.
                    MessageBox dialog = new MessageBox(MainFrame.shell,
                            SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    dialog.setText("提示訊息");
                    dialog.setMessage(message + "\n\n是否執行 ?\n\n");
                    int answer = dialog.open();
                    if (answer == SWT.YES) {
                        boolean success = DbHelper.markIslandUpdate();
                        if (success) {
                            MessageBox dialog2 = new MessageBox(MainFrame.shell, SWT.ICON_INFORMATION | SWT.OK);
                            dialog2.setText("提示訊息");
                            dialog2.setMessage("設定值傳已傳至自助加油機\n\n三分鐘後自助加油機需重新啟動\n\n設定值方可生效!!");
                            dialog2.open();
                        } else {
                            MessageBox dialog2 = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                            dialog2.setText("提示訊息");
                            dialog2.setMessage("設定值傳傳至自助加油機失敗!!");
                            dialog2.open();
                        }
                    }
                } else if (selection == 11) {
                    // 自助加油機重新啟動作業
                    String message = "自助加油機重新啟動";
                    // Restart follows the same confirm-then-report pattern as option 10, with
                    // markExit supplying the result.
                    MessageBox dialog = new MessageBox(MainFrame.shell,
                            SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    dialog.setText("提示訊息");
                    dialog.setMessage(message + "\n\n是否執行 ?\n\n");
                    int answer = dialog.open();
                    if (answer == SWT.YES) {
                        boolean success = DbHelper.markExit();
                        if (success) {
                            MessageBox dialog2 = new MessageBox(MainFrame.shell, SWT.ICON_INFORMATION | SWT.OK);
                            dialog2.setText("提示訊息");
                            dialog2.setMessage("自助加油機重新啟動設定完成!!");
                            dialog2.open();
                        } else {
                            MessageBox dialog2 = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                            dialog2.setText("提示訊息");
                            dialog2.setMessage("自助加油機重新啟動設定失敗!!");
                            dialog2.open();
                        }
                    }
                } else if (selection == 12) {
                    // 儲值卡交易明細瀏覽作業
                    (new Thread(new StoredValueWindow(MainFrame.shell,
                            ngModes[selection - 1]))).start();
                } else if (selection == 13) {
                    // 自助加油交易明細瀏覽作業
                    (new Thread(new TransactionReport(MainFrame.shell,
                            ngModes[selection - 1]))).start();
                }
            } else if (selection > 0) {
                // Reached only when the connection is null; the selection > 0 test keeps this
                // error from appearing when the menu was left without a choice.
                MessageBox dialog = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK);
                dialog.setText("提示訊息");
                dialog.setMessage("自助加油系統資料庫無法連接\n\n");
                dialog.open();
            }
        }// End of if ()
        //恢復忙碌訊號
        panel.busy = false;
        //記錄最後使用者使用時間
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
    }

}
