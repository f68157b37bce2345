/*
 * Handles the menu selections of a record-editing screen. Each listener instance is bound to one
 * menu label, and widgetSelected branches on that label. The branches cover voucher reprint
 * authorization, shift and gun lock settings, transaction voiding and its restore, transfer-time
 * reset, inventory count actions, count-sheet printing and a product search. Branches take input
 * from the owner's widgets or from dialogs that report back through the shared
 * Bootstrap.queryResults and Bootstrap.settings holders, confirm in SWT message boxes, and hand
 * changes to StockDao, ShopDataUpdater or DbUtil. After a successful write most branches reload
 * the owner's cached rows through TableDataAccess and redraw its texts and tables. Labels that
 * match no branch fall through to DbHelper.runStationSetup.
 */
package app.db2;

import app.dbview.ShopDataUpdater;
import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.CardReaderWindow;
import app.report.ChoiceWindow;
import app.report.ConditionInputDialog;
import app.report.DbUtil;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.PdfReportWriter;
import app.report.ProgressDialog5;
import app.report.ReportProgressDialog6;
import app.report.SyncTask;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * One instance per menu item; the same class serves every label, and the action string alone
 * decides which branch of widgetSelected runs.
 */
final class CloudMenuListener extends SelectionAdapter {
    /**
     * The screen whose shell, tables, value fields, connection and cached rows the branches read
     * and rewrite; the listener assigns owner.mainRows, detailValues, detailRows and filterText
     * directly and then calls the owner's refresh methods.
     */
    private RecordEditorThread owner;
    /**
     * The menu label this instance answers to; it is compared with equals against fixed labels,
     * except in the inventory pre-check, where a substring test against a joined list is used.
     */
    private final String action;

    CloudMenuListener(RecordEditorThread owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    /**
     * Runs the branch whose label equals action. Each branch is self-contained, and any test that
     * fails before a write ends the method, sometimes with an error box and sometimes silently, so
     * nothing reaches the database in that case.
     */
    @Override
    public final void widgetSelected(SelectionEvent e) {

        // Voucher reprint authorization: exactly one checked row is required; its columns 0, 1 and
        // 2 are read as shift, time and island, and they are later passed to StockDao in the order
        // island, time, shift.
        if (action.equals("抵扣券授權補印")) {
            Vector<String[]> items = new Vector();

            // Walks every row of mainTable and keeps only checked ones, whatever their content;
            // each kept row becomes a three-element array.
            for (int row = 0; row < owner.mainTable.getItemCount(); ++row) {
                if (owner.mainTable.getItems()[row].getChecked()) {
                    String shift = owner.mainTable.getItems()[row].getText(0);
                    String dateTime = owner.mainTable.getItems()[row].getText(1);
                    String pos = owner.mainTable.getItems()[row].getText(2);
                    items.addElement(new String[]{shift, dateTime, pos});
                }
            }

            // Zero checked rows and two or more checked rows are both refused before any
            // confirmation; for example three checked rows give the second error box, and only a
            // single checked row reaches the question below.
            if (items.size() == 0) {
                MessageBox box = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                box.setText("");
                box.setMessage("無勾選要補印資料!!");
                box.open();
            } else if (items.size() >= 2) {
                MessageBox box = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                box.setText("");
                box.setMessage("勾選補印資料超過兩筆以上!!");
                box.open();
            } else {
                String[] selected = items.get(0);
                String shift = selected[0];
                String dateTime = selected[1];
                String pos = selected[2];
                // The confirmation repeats the shift, time and island of that one row, so the user
                // can check it before anything is stored.
                MessageBox box = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                box.setText(Bootstrap.settings.getTitle());
                box.setMessage(new StringBuilder()
                        .append("班別 : ")
                        .append(shift)
                        .append("\n\n時間 : ")
                        .append(dateTime)
                        .append("\n\n島別 :  ")
                        .append(pos)
                        .append(" 確認授權可以補印嗎 ? ")
                        .toString());
                // Any answer other than YES leaves the record untouched and ends the branch
                // without a message.
                if (box.open() != SWT.YES) {
                } else {
                    // saveExgVoucherNsLicense returns whether the authorization was written; the
                    // same flag picks the icon and the completed or failed wording, and this
                    // branch does not reload the table afterwards.
                    boolean authorized = StockDao.saveExgVoucherNsLicense(pos, dateTime, shift);
                    MessageBox box2 = new MessageBox(owner.mainShell, authorized ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                    box2.setText("");
                    box2.setMessage(new StringBuilder()
                            .append("班別 : ")
                            .append(shift)
                            .append("\n\n時間 : ")
                            .append(dateTime)
                            .append("\n\n島別 :  ")
                            .append(pos)
                            .append("\n\n授權補印結果 : ")
                            .append(authorized ? "完成" : "失敗")
                            .toString());
                    box2.open();
                }
            }
        } else if (action.equals("班日報交易鎖定設定")) {
            final Thread cardThread = new Thread(new CardReaderWindow(owner.mainShell, "S"));
            cardThread.start();
            if (Bootstrap.settings.getEmployeeId().length() == 0) {
            } else {
                String startShift = "";
                String endShift = "";
                String lockState = "";
                String note = "";
                Vector<String[]> fields = new Vector<String[]>();
                // Four input entries, matching the size()==4 check below; the state entry lists
                // "01" as its third element, the same set the later contains test accepts, and
                // carries "1" in its last slot.
                fields.addElement(new String[]{"起始班別或日期", "9", "0123456789_Aa", "shift",  ""});
                fields.addElement(new String[]{"結束班別或日期", "9", "0123456789_Aa", "shift",  ""});
                fields.addElement(new String[]{"狀態 0=未鎖,1=鎖定", "1", "01",  "",  "1"});
                fields.addElement(new String[]{"註記", "24", "",  "",  ""});
                // Clearing the labels first keeps answers from an earlier dialog from being taken
                // as this dialog's values.
                Bootstrap.queryResults.clearLabels();
                final Thread inputThread = new Thread(new ConditionInputDialog(owner.mainShell, "", fields));
                inputThread.start();

                // If the dialog was not confirmed or returned another number of values, all four
                // strings stay empty, and the length test below then stops the branch without a
                // message.
                if (Bootstrap.queryResults.isLabelsSelected()) {
                    final Vector<String> values = Bootstrap.queryResults.getLabels();
                    if (values.size() == 4) {
                        // Start and end are upper-cased, so letters typed in either case are
                        // checked and stored the same way.
                        startShift = values.get(0).toUpperCase();
                        endShift = values.get(1).toUpperCase();
                        lockState = values.get(2);
                        note = values.get(3);
                    }
                }

                // A start of 7 or 9 characters is required; its first 7 characters are later
                // checked as a date, so a 9-character value must begin with a valid date followed
                // by two more characters.
                if (startShift.length() != 7 && startShift.length() != 9) {
                } else {
                    // A blank end makes the range a single value: a 9-character start with an
                    // empty end gives an end equal to the start, both of length 9.
                    if (endShift.length() == 0) {
                        endShift = startShift;
                    }
                    if (endShift.length() != 7 && endShift.length() != 9) {
                    } else {
                        // Mixing a 7-character and a 9-character bound is refused, and the box
                        // shows both lengths, for example 7 and 9, so the user sees which one
                        // differs.
                        if (startShift.length() != endShift.length()) {
                            final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                            errorBox.setText("");
                            errorBox.setMessage(new StringBuilder().append(startShift).append("長度=")
                                    .append(startShift.length()).append("\n").append(endShift)
                                    .append("長度=").append(endShift.length()).append("\n\n長度須一致").toString());
                            errorBox.open();
                        } else {
                            // The state must be non-empty and contained in "01", so "0" or "1"
                            // pass and "2" fails; both bounds must also begin with a valid date. A
                            // failure here ends the branch silently.
                            if (lockState.length() == 0 || !DataUtil.isValidDate(startShift.substring(0, 7)) || !DataUtil
                                    .isValidDate(endShift.substring(0, 7)) || !"01".contains(lockState)) {
                            } else {
                                final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                                confirmBox.setText(Bootstrap.settings.getEmployeeId());
                                confirmBox.setMessage(new StringBuilder()
                                        .append("班別或日期區間 : ").append(startShift).append(" - ")
                                        .append(endShift).append("\n\n").append("狀態 : ")
                                        .append(lockState.equals("1") ? "鎖定" : "未鎖")
                                        .append("\n\n").append("員工 : ")
                                        .append(Bootstrap.settings.getEmployeeId()).append("\n\n")
                                        .append("註記 : ").append(note).append("\n\n確認要執行嗎?")
                                        .toString());
                                // Only YES writes; the current time from DataUtil.getDateTime is
                                // stored together with the range, state, employee id and note.
                                if (confirmBox.open() == SWT.YES) {
                                    final String now = DataUtil.getDateTime();
                                    final boolean locked = StockDao.saveShiftLock(startShift, endShift, lockState, Bootstrap.settings.getEmployeeId(), now, note);
                                    // On success the cached data is reloaded first, main rows with
                                    // the current filterText, then the selected record and its
                                    // child rows by selectedKeys, and only afterwards do the three
                                    // refresh calls draw them, so the widgets show what was read
                                    // after the change.
                                    if (locked) {
                                        owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                                        owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                                        owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                                        owner.refreshDetailTexts();
                                        owner.refreshMainTable();
                                        owner.refreshDetailTable();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (action.equals("班日報槍號鎖定設定")) {
            final Thread cardThread = new Thread(new CardReaderWindow(owner.mainShell, "S"));
            cardThread.start();
            if (Bootstrap.settings.getEmployeeId().length() == 0) {
            } else {
                String startShift = "";
                String endShift = "";
                String lockState = "";
                String note = "";
                final Vector<String[]> fields = new Vector<String[]>();
                fields.addElement(new String[]{"起始班別或日期", "9", "0123456789_Aa", "shift",  ""});
                fields.addElement(new String[]{"結束班別或日期", "9", "0123456789_Aa", "shift",  ""});
                fields.addElement(new String[]{"狀態 0=未鎖,1=鎖定", "1", "01",  "",  "1"});
                fields.addElement(new String[]{"註記", "24", "",  "",  ""});
                Bootstrap.queryResults.clearLabels();
                final Thread inputThread = new Thread(new ConditionInputDialog(owner.mainShell, "", fields));
                inputThread.start();

                if (!Bootstrap.queryResults.isLabelsSelected()) {
                } else {
                    final Vector<String> values = Bootstrap.queryResults.getLabels();
                    if (values.size() == 4) {
                        startShift = values.get(0).toUpperCase();
                        endShift = values.get(1).toUpperCase();
                        lockState = values.get(2);
                        note = values.get(3);
                    }
                    // Same rules as the transaction lock: 7 or 9 characters, a blank end copied
                    // from the start, equal lengths, a valid leading date and a state of "0" or
                    // "1".
                    if (startShift.length() != 7 && startShift.length() != 9) {
                    } else {
                        if (endShift.length() == 0) {
                            endShift = startShift;
                        }
                        if (endShift.length() != 7 && endShift.length() != 9) {
                        } else {
                            if (startShift.length() != endShift.length()) {
                                final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                                errorBox.setText("");
                                errorBox.setMessage(new StringBuilder().append(startShift).append("長度=")
                                        .append(startShift.length()).append("\n").append(endShift)
                                        .append("長度=").append(endShift.length()).append("\n\n長度須一致").toString());
                                errorBox.open();
                            } else {
                                if (lockState.length() == 0 || !DataUtil.isValidDate(startShift.substring(0, 7)) || !DataUtil
                                        .isValidDate(endShift.substring(0, 7)) || !"01".contains(lockState)) {
                                } else {
                                    final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                                    confirmBox.setText(Bootstrap.settings.getEmployeeId());
                                    confirmBox.setMessage(new StringBuilder()
                                            .append("班別或日期區間 : ").append(startShift).append(" - ")
                                            .append(endShift).append("\n\n").append("狀態 : ")
                                            .append(lockState.equals("1") ? "鎖定" : "未鎖")
                                            .append("\n\n").append("員工 : ")
                                            .append(Bootstrap.settings.getEmployeeId()).append("\n\n")
                                            .append("註記 : ").append(note).append("\n\n確認要執行嗎?")
                                            .toString());
                                    if (confirmBox.open() == SWT.YES) {
                                        final String now = DataUtil.getDateTime();
                                        // saveGunLock gets the same arguments in the same order as
                                        // saveShiftLock; only a true result triggers the reload
                                        // below.
                                        final boolean locked = StockDao.saveGunLock(startShift, endShift, lockState, Bootstrap.settings.getEmployeeId(), now, note);
                                        if (locked) {
                                            owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                                            owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                                            owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                                            owner.refreshDetailTexts();
                                            owner.refreshMainTable();
                                            owner.refreshDetailTable();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (action.equals("交易作廢")) {
            // Transaction void: only checked rows whose column 7, the void time, is still empty
            // are collected, so rows already voided are skipped even when checked.
            final Vector<String[]> rows = new Vector<String[]>();
            for (int row = 0; row < owner.mainTable.getItemCount(); ++row) {
                if (owner.mainTable.getItems()[row].getChecked()) {
                    String island = owner.mainTable.getItems()[row].getText(0);
                    String time = owner.mainTable.getItems()[row].getText(1);
                    String shift = owner.mainTable.getItems()[row].getText(2);
                    // Columns 4 and 5 hold the card number and points shown in the confirmation;
                    // columns 3 and 6 are not read.
                    final String cardNo = owner.mainTable.getItems()[row].getText(4);
                    final String points = owner.mainTable.getItems()[row].getText(5);
                    final String voidTime = owner.mainTable.getItems()[row].getText(7);
                    if (voidTime.length() == 0) {
                        rows.addElement(new String[]{island, time, shift, cardNo, points});
                    }
                }
            }
            // Counts are taken after the void-time filter: checking one voided row and one open
            // row counts as one and proceeds, while checking only voided rows reports that nothing
            // was selected.
            if (rows.size() == 0) {
                final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                errorBox.setText("");
                errorBox.setMessage("無勾選要作廢資料!!");
                errorBox.open();

            } else if (rows.size() >= 2) {
                final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                errorBox.setText("");
                errorBox.setMessage("勾選作廢資料超過兩筆以上!!");
                errorBox.open();
            } else {
                // SyncTask is started with the shell and true, and the branch goes on only when
                // Bootstrap.settings then holds a non-empty authorized id; an empty id ends the
                // branch silently.
                final Thread syncThread = new Thread(new SyncTask(owner.mainShell, true));
                syncThread.start();
                if (Bootstrap.settings.getAuthorizedId().length() == 0) {
                } else {
                    String island = "";
                    String time = "";
                    String shift = "";
                    String cardNo = "";
                    String points = "";
                    final String[] first = rows.get(0);
                    island = first[0];
                    time = first[1];
                    shift = first[2];
                    cardNo = first[3];
                    points = first[4];
                    final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    confirmBox.setText("");
                    confirmBox.setMessage(new StringBuilder().append("島別 : ").append(island).append("\n\n")
                            .append("時間 : ").append(time).append("\n\n").append("班別 : ").append(shift)
                            .append("\n\n").append("會員卡號 : ").append(cardNo).append("\n\n").append("回復點數 : ")
                            .append(points).append("\n\n確認要作廢嗎?").toString());
                    if (confirmBox.open() != SWT.YES) {
                    } else {
                        final String now = DataUtil.getDateTime();
                        // updateVoidTime receives the whole rows vector, which holds exactly one
                        // row here, and the current time as the void mark.
                        final boolean voided = StockDao.updateVoidTime(owner.conn, owner.tableName, rows, now);
                        final MessageBox resultBox = new MessageBox(owner.mainShell, voided ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                        resultBox.setText("");
                        resultBox.setMessage(new StringBuilder().append("作廢結果 : ").append(voided ? "完成" : "失敗").toString());
                        resultBox.open();
                        // After a successful void, the matching shift report is offered an update
                        // only when DbUtil.checkShiftLock reports the shift as unlocked; a locked
                        // shift skips the offer without a message.
                        if (voided) {

                            final String[] voidedRow = rows.get(0);
                            final String reportIsland = voidedRow[0];
                            final String reportTime = voidedRow[1];
                            final String reportShift = voidedRow[2];
                            final boolean shiftLocked = DbUtil.checkShiftLock(reportShift);
                            if (!shiftLocked) {
                                final MessageBox reportBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                                reportBox.setText("");
                                reportBox.setMessage(new StringBuilder()
                                        .append("班報 島別 : ")
                                        .append(reportIsland)
                                        .append("\n\n時間 : ")
                                        .append(reportTime)
                                        .append("\n\n班別 : ")
                                        .append(reportShift)
                                        .append("\n\n: ")
                                        .append("確認是否交易無效(3)嗎?")
                                        .toString());
                                if (reportBox.open() == SWT.YES) {
                                    // ShopDataUpdater.setTranVoid is called with 3 for a void; the
                                    // restore branch uses 0 with the same island, time and shift.
                                    boolean reportUpdated = ShopDataUpdater.setTranVoid(reportIsland, reportTime, reportShift, 3);
                                    final MessageBox reportResultBox = new MessageBox(owner.mainShell, reportUpdated ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                                    reportResultBox.setText("");
                                    reportResultBox.setMessage(new StringBuilder()
                                            .append("班報 島別 : ")
                                            .append(reportIsland)
                                            .append("\n\n時間 : ")
                                            .append(reportTime)
                                            .append("\n\n班別 : ")
                                            .append(reportShift)
                                            .append("\n\n執行交易無效 結果 : ")
                                            .append(reportUpdated ? "完成" : "失敗")
                                            .toString()
                                    );
                                    reportResultBox.open();
                                }
                            }
                            // The reload runs whether the report update was accepted, declined or
                            // skipped, because the void itself is already stored.
                            owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                            owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                            owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                            owner.refreshDetailTexts();
                            owner.refreshMainTable();
                            owner.refreshDetailTable();
                        }
                    }
                }
            }
        } else if (action.equals("交易作廢還原")) {
            // Void restore mirrors the void branch but collects only checked rows whose void time
            // is exactly 19 characters long; rows with an empty or differently sized void time are
            // skipped.
            final Vector<String[]> rows = new Vector<String[]>();
            for (int row = 0; row < owner.mainTable.getItemCount(); ++row) {
                if (owner.mainTable.getItems()[row].getChecked()) {
                    String island = owner.mainTable.getItems()[row].getText(0);
                    String time = owner.mainTable.getItems()[row].getText(1);
                    String shift = owner.mainTable.getItems()[row].getText(2);
                    final String cardNo = owner.mainTable.getItems()[row].getText(4);
                    final String points = owner.mainTable.getItems()[row].getText(5);
                    final String voidTime = owner.mainTable.getItems()[row].getText(7);
                    if (voidTime.length() == 19) {
                        rows.addElement(new String[]{island, time, shift, cardNo, points});
                    }
                }
            }
            // As with voiding, a count of zero or of two and more is refused after the filter, so
            // only one restorable row proceeds.
            if (rows.size() == 0) {
                final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                errorBox.setText("");
                errorBox.setMessage("無勾選要作廢還原資料!!");
                errorBox.open();

            } else if (rows.size() >= 2) {
                final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                errorBox.setText("");
                errorBox.setMessage("勾選作廢還原資料超過兩筆以上!!");
                errorBox.open();
            } else {
                // Restoring needs the same authorized id from SyncTask as voiding; without it the
                // branch ends silently.
                final Thread syncThread = new Thread(new SyncTask(owner.mainShell, true));
                syncThread.start();
                if (Bootstrap.settings.getAuthorizedId().length() == 0) {
                } else {
                    String island = "";
                    String time = "";
                    String shift = "";
                    String cardNo = "";
                    String points = "";
                    final String[] first = rows.get(0);
                    island = first[0];
                    time = first[1];
                    shift = first[2];
                    cardNo = first[3];
                    points = first[4];
                    final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    confirmBox.setText("");
                    confirmBox.setMessage(new StringBuilder().append("島別 : ").append(island).append("\n\n")
                            .append("時間 : ").append(time).append("\n\n").append("班別 : ").append(shift)
                            .append("\n\n").append("會員卡號 : ").append(cardNo).append("\n\n").append("扣回點數 : ")
                            .append(points).append("\n\n確認要作廢還原嗎?").toString());
                    if (confirmBox.open() != SWT.YES) {
                    } else {
                        // an empty void time clears the void mark
                        final String now = "";
                        final boolean restored = StockDao.updateVoidTime(owner.conn, owner.tableName, rows, now);
                        final MessageBox resultBox = new MessageBox(owner.mainShell, restored ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                        resultBox.setText("");
                        resultBox.setMessage(new StringBuilder().append("作廢還原結果 : ")
                                .append(restored ? "完成" : "失敗").toString());
                        resultBox.open();
                        // After a successful restore, the shift report is offered the update with
                        // 0 under the same lock check, and the owner data is reloaded either way.
                        if (restored) {

                            final String[] restoredRow = rows.get(0);
                            final String reportIsland = restoredRow[0];
                            final String reportTime = restoredRow[1];
                            final String reportShift = restoredRow[2];
                            final boolean shiftLocked = DbUtil.checkShiftLock(reportShift);
                            if (!shiftLocked) {
                                final MessageBox reportBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                                reportBox.setText("");
                                reportBox.setMessage(new StringBuilder()
                                        .append("班報 島別 : ")
                                        .append(reportIsland)
                                        .append("\n\n時間 : ")
                                        .append(reportTime)
                                        .append("\n\n班別 : ")
                                        .append(reportShift)
                                        .append("\n\n: ")
                                        .append("確認是否交易有效(0)嗎?")
                                        .toString()
                                );
                                if (reportBox.open() == SWT.YES) {
                                    boolean reportUpdated = ShopDataUpdater.setTranVoid(reportIsland, reportTime, reportShift, 0);
                                    final MessageBox reportResultBox = new MessageBox(owner.mainShell, reportUpdated ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                                    reportResultBox.setText("");
                                    reportResultBox.setMessage(new StringBuilder()
                                            .append("班報 島別 : ")
                                            .append(reportIsland)
                                            .append("\n\n時間 : ")
                                            .append(reportTime)
                                            .append("\n\n班別 : ")
                                            .append(reportShift)
                                            .append("\n\n執行交易有效 結果 : ")
                                            .append(reportUpdated ? "完成" : "失敗")
                                            .toString()
                                    );
                                    reportResultBox.open();
                                }
                            }
                            owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                            owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                            owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                            owner.refreshDetailTexts();
                            owner.refreshMainTable();
                            owner.refreshDetailTable();
                        }
                    }
                }
            }
        } else if (action.equals("重設傳送時間")) {
            // Transfer-time reset: each checked row contributes its columns 0 and 1 as a key pair,
            // and unlike the void branches any number of rows is accepted.
            final Vector<String[]> rows = new Vector<String[]>();
            for (int row = 0; row < owner.mainTable.getItemCount(); ++row) {
                if (owner.mainTable.getItems()[row].getChecked()) {
                    final String[] key = new String[2];
                    key[0] = owner.mainTable.getItems()[row].getText(0);
                    key[1] = owner.mainTable.getItems()[row].getText(1);
                    rows.addElement(key);
                }
            }
            // The confirmation states the count, for example 5 for five checked rows; with no
            // checked rows only the warning at the end is shown.
            if (rows.size() > 0) {
                if (MessageBox2.confirm(owner.mainShell, new StringBuilder().append("確認是否將所勾選的資料共 ")
                        .append(rows.size()).append(" 筆\n\n執行重設傳送時間 ?").toString())) {
                    // resetInvneedTranTime takes the connection and all key pairs in one call and
                    // returns a single flag for the whole batch.
                    final boolean reset = StockDao.resetInvneedTranTime(owner.conn, rows);
                    // showMessage gets !reset as its third argument, the same true flag the
                    // no-selection warning uses, so only a failed reset is shown that way.
                    MessageBox2.showMessage(owner.mainShell, new StringBuilder().append("重設傳送時間結果 : ").append(reset ? "完成" : "失敗").toString(), !reset);
                    if (reset) {
                        owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                        owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                        owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                        owner.refreshDetailTexts();
                        owner.refreshMainTable();
                        owner.refreshDetailTable();
                    }
                }
            } else {
                MessageBox2.showMessage(owner.mainShell, "重設傳送時間\n\n沒有勾選資料 !!", true);
            }
        } else {
            // The remaining labels share editTime and countShift, which the inventory pre-check
            // fills from the owner's first two value fields; they stay empty for labels that skip
            // that check.
            String editTime = "";
            String countShift = "";
            // the inventory actions need an edited count sheet whose stock has not been adjusted yet
            if ("快速新增盤點商品-上傳至盤點機-從盤點機下載-更新庫存量".contains(action)) {
                editTime = owner.valueTexts[0].getText();
                countShift = owner.valueTexts[1].getText();
                final String adjustTime = owner.valueTexts[2].getText();
                // The edit time must be exactly 19 characters and the shift exactly 9; anything
                // else, blank fields included, stops the action with an error.
                if (editTime.length() != 19 || countShift.length() != 9) {
                    final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                    errorBox.setText("");
                    errorBox.setMessage("無編輯時間或無盤點班別\n");
                    errorBox.open();
                    return;
                }
                // A non-empty adjustment time blocks all four inventory actions on this sheet,
                // which also keeps the stock update from running a second time.
                if (adjustTime.length() > 0) {
                    final MessageBox lockedBox = new MessageBox(owner.mainShell, SWT.ICON_INFORMATION | SWT.OK);
                    lockedBox.setText(new StringBuilder().append(editTime).append(" ").append(countShift).toString());
                    lockedBox.setMessage(new StringBuilder().append("本盤點單已有更新庫存\n\n調整時間 ").append(adjustTime).append("\n\n不得更改\n").toString());
                    lockedBox.open();
                    return;
                }
            }
            if (action.equals("快速新增盤點商品")) {
                // Six input entries, matched by the size()==6 check below; the values stay empty
                // if the dialog returns another count.
                final Vector<String[]> fields = new Vector<String[]>();
                fields.addElement(new String[]{"商品類別", "3", "", "cd_data@prd"});
                fields.addElement(new String[]{"兌換類別", "3", "", "exg_eid"});
                fields.addElement(new String[]{"起始商品編號", "13", "", "prd"});
                fields.addElement(new String[]{"結束商品編號", "13", "", "prd"});
                fields.addElement(new String[]{"起始商品碼", "13", "", ""});
                fields.addElement(new String[]{"結束商品碼", "13", "", ""});
                Bootstrap.queryResults.clearLabels();
                final Thread inputThread = new Thread(new ConditionInputDialog(owner.mainShell, "", fields));
                inputThread.start();
                if (!Bootstrap.queryResults.isLabelsSelected()) {
                } else {
                    final Vector<String> values = Bootstrap.queryResults.getLabels();
                    String category = "";
                    String exchangeType = "";
                    String startId = "";
                    String endId = "";
                    String startCode = "";
                    String endCode = "";
                    if (values.size() == 6) {
                        category = values.get(0);
                        exchangeType = values.get(1);
                        startId = values.get(2);
                        endId = values.get(3);
                        startCode = values.get(4);
                        endCode = values.get(5);
                    }
                    // The error appears only when every criterion is missing: an incomplete id
                    // range, an incomplete code range, a category not exactly 3 characters and an
                    // empty exchange type. One filled criterion, such as both ends of the code
                    // range, is enough to continue.
                    if ((startId.length() <= 0 || endId.length() <= 0) && (startCode.length() <= 0 || endCode.length() <= 0) && category.length() != 3 && exchangeType.length() <= 0) {
                        final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                        errorBox.setText(new StringBuilder().append(editTime).append(" ").append(countShift).toString());
                        errorBox.setMessage("輸入欄位資料不完整\n");
                        errorBox.open();
                    } else {
                        // The confirmation title joins edit time and shift, and the message lists
                        // every criterion, empty ones included, so the user sees the exact ranges
                        // used.
                        final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                        confirmBox.setText(new StringBuilder().append(editTime).append(" ").append(countShift).toString());
                        confirmBox.setMessage(new StringBuilder()
                                .append("新增盤點商品資料\n\n商品類別 : ")
                                .append(category)
                                .append("\n\n兌換類別 : ")
                                .append(exchangeType)
                                .append("\n\n編號區間 : ")
                                .append(startId)
                                .append(" 到 ")
                                .append(endId)
                                .append("\n\n商品碼區間 : ")
                                .append(startCode)
                                .append(" 到 ")
                                .append(endCode)
                                .append("\n\n無形商品則不予新增\n\n已有的商品將不予新增\n\n確認執行嗎 ?\n")
                                .toString()
                        );
                        if (confirmBox.open() != SWT.YES) {
                        } else {
                            // showInventoryProgress gets editTime and the six criteria and returns
                            // a success flag; on success the data is reloaded before the result
                            // box opens, so the grid is current while the user reads it.
                            final boolean added = StockDao.showInventoryProgress(editTime, category, exchangeType, startId, endId, startCode, endCode);
                            if (added) {
                                owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                                owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                                owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                                owner.refreshDetailTexts();
                                owner.refreshMainTable();
                                owner.refreshDetailTable();
                            }
                            final MessageBox resultBox = new MessageBox(owner.mainShell, added ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                            resultBox.setText(new StringBuilder().append(editTime).append(" ").append(countShift).toString());
                            resultBox.setMessage(new StringBuilder().append("新增結果 : ").append(added ? "成功" : "失敗").append("\n").toString());
                            resultBox.open();
                        }
                    }
                }
            } else if (action.equals("上傳至盤點機")) {
                // A status of zero or below means the count device is not ready; the port and baud
                // rate from Bootstrap.reportState are shown and nothing is sent.
                if (Bootstrap.reportState.getStatus() <= 0) {
                    final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                    errorBox.setText(new StringBuilder().append("盤點機 ")
                            .append(Bootstrap.reportState.getPortName())
                            .append(" 傳輸速率 : ").append(Bootstrap.reportState.getBaudRate()).toString());
                    errorBox.setMessage(new StringBuilder().append("盤點機未準備好!!\n\n連接埠 ")
                            .append(Bootstrap.reportState.getPortName())
                            .append("\n\n狀態 ")
                            .append(Bootstrap.reportState.getStatus()).toString());
                    errorBox.open();
                } else {
                    final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    confirmBox.setText(new StringBuilder().append("盤點機 ")
                            .append(Bootstrap.reportState.getPortName())
                            .append(" 傳輸速率 : ").append(Bootstrap.reportState.getBaudRate()).toString());
                    confirmBox.setMessage(new StringBuilder()
                            .append("電腦上傳至盤點機\n\n步驟 一 : 盤點機開機後按(2)上傳下載\n\n步驟 二 : 再按(2)索引下載\n\n步驟 三 : 再按(1)傳輸座\n\n完成一二三步驟後出現**資料傳送中\n\n盤點機就已經準備好上傳了\n\n現在確定要上傳資料嗎 ?")
                            .toString()
                    );
                    if (confirmBox.open() == SWT.YES) {
                        final Vector<String[]> rows = new Vector<String[]>();
                        // Builds one four-field record for each detailGrid row that has a product
                        // id in column 1; rows with an empty id are skipped.
                        for (int i = 0; i < owner.detailGrid.getItemCount(); ++i) {
                            final TableItem item = owner.detailGrid.getItem(i);
                            final String productId = item.getText(1);
                            final String barcode = item.getText(3);
                            final String quantity = item.getText(4);
                            final String extraText = item.getText(5);
                            if (productId.length() > 0) {
                                final String[] record = new String[4];
                                // A barcode of 6 or more characters fills the first field; a
                                // shorter or empty barcode is replaced by the product id, so that
                                // field is never built from a blank. Both ids go through
                                // padRightBytes with width 13.
                                if (barcode.length() >= 6) {
                                    record[0] = DataUtil.padRightBytes(barcode, 13);
                                    record[1] = DataUtil.padRightBytes(productId, 13);
                                } else {
                                    record[0] = DataUtil.padRightBytes(productId, 13);
                                    record[1] = DataUtil.padRightBytes(productId, 13);
                                }
                                // Quantity goes through padLeft with width 6 and the column 5 text
                                // through truncateBytes with 6, giving fixed-width fields for the
                                // upload record.
                                record[2] = DataUtil.padLeft(quantity, 6);
                                record[3] = DataUtil.truncateBytes(extraText, 6);
                                rows.addElement(record);
                            }
                        }
                        // The collected rows and the "inventory_up" mode go to ProgressDialog5,
                        // which runs the transfer; the grid itself is not changed.
                        final Thread uploadThread = new Thread(new ProgressDialog5(owner.mainShell, rows, "inventory_up"));
                        uploadThread.start();
                    }
                }
            } else if (action.equals("從盤點機下載")) {
                if (Bootstrap.reportState.getStatus() <= 0) {
                    final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                    errorBox.setText(new StringBuilder().append("盤點機 ")
                            .append(Bootstrap.reportState.getPortName())
                            .append(" 傳輸速率 : ").append(Bootstrap.reportState.getBaudRate()).toString());
                    errorBox.setMessage(new StringBuilder().append("盤點機未準備好!!\n\n連接埠 ")
                            .append(Bootstrap.reportState.getPortName())
                            .append("\n\n狀態 ")
                            .append(Bootstrap.reportState.getStatus()).toString());
                    errorBox.open();
                } else {
                    final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    confirmBox.setText(new StringBuilder().append("盤點機 ")
                            .append(Bootstrap.reportState.getPortName())
                            .append(" 傳輸速率 : ").append(Bootstrap.reportState.getBaudRate()).toString());
                    confirmBox.setMessage(new StringBuilder().append("盤點機下載至電腦\n\n")
                            .append("步驟 一 : 盤點機開機後按(2)上傳下載\n\n")
                            .append("步驟 二 : 再按(1)資料上傳\n\n步驟 三 : 再按(1)傳輸座")
                            .append("\n\n完成一二三步驟後出現**資料傳輸**\n\n")
                            .append("盤點機就已經準備好下載了\n\n現在確定要下載資料嗎 ?")
                            .toString()
                    );
                    if (confirmBox.open() == SWT.YES) {
                        // The current detailGrid row count is put into reportState before the
                        // download starts, and the received rows are read back from reportState
                        // afterwards.
                        Bootstrap.reportState.setItemCount(owner.detailGrid.getItemCount());
                        final Thread downloadThread = new Thread(new ProgressDialog5(owner.mainShell, null, "inventory_down"));
                        downloadThread.start();
                        final Vector<Object> received = Bootstrap.reportState.getDownloadedRows();
                        // updateInventoryQuantities applies the received rows to the sheet keyed
                        // by editTime; the result box always uses the information icon and reports
                        // received.size(), for example 0 when nothing arrived.
                        final boolean updated = StockDao.updateInventoryQuantities(editTime, received);
                        final MessageBox resultBox = new MessageBox(owner.mainShell, SWT.ICON_INFORMATION | SWT.OK);
                        resultBox.setText("盤點機下載至電腦");
                        resultBox.setMessage(new StringBuilder().append("下載完成共").append(received.size())
                                .append("筆\n\n").append("更新資料").append(updated ? "成功" : "失敗").toString());
                        resultBox.open();
                        if (updated) {
                            owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                            owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                            owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                            owner.refreshDetailTexts();
                            owner.refreshMainTable();
                            owner.refreshDetailTable();
                        }
                    }
                }
            } else if (action.equals("更新庫存量")) {
                // Stock update needs an authorized id from SyncTask, like voiding; without one the
                // branch ends silently.
                final Thread syncThread = new Thread(new SyncTask(owner.mainShell, true));
                syncThread.start();
                if (Bootstrap.settings.getAuthorizedId().length() > 0) {

                    final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    confirmBox.setText(editTime);
                    confirmBox.setMessage(new StringBuilder()
                            .append("更新商品庫存\n\n班別 : ")
                            .append(countShift)
                            .append("\n\n條件 : 盤點量≠原始數量")
                            .append("\n\n將產生調整單並校正庫存")
                            .append("\n\n本功能只能執行壹次")
                            .append("\n\n確認要執行嗎 ?\n")
                            .toString()
                    );
                    if (confirmBox.open() != SWT.YES) {
                    } else {
                        // treatAsZero stays false unless the second question is answered YES, so
                        // declining it still runs the update, only without that option.
                        boolean treatAsZero = false;
                        final MessageBox zeroBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                        zeroBox.setText(editTime);
                        zeroBox.setMessage(new StringBuilder()
                                .append("更新商品庫存\n\n班別 : ")
                                .append(countShift)
                                .append("\n\n條件 : 未盤點或盤點量=999999 是否要視為庫存量零  ?\n")
                                .toString()
                        );
                        if (zeroBox.open() == SWT.YES) {
                            treatAsZero = true;
                        }
                        // applyStockAdjustment gets the cached owner.detailRows, not the grid
                        // text; its single flag picks the icon and the wording, and only success
                        // reloads the owner data.
                        final boolean updated = StockDao.applyStockAdjustment(editTime, countShift, owner.detailRows, treatAsZero);
                        final MessageBox resultBox = new MessageBox(owner.mainShell, updated ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                        resultBox.setText(new StringBuilder().append(editTime).append(" ").append(countShift).toString());
                        resultBox.setMessage(new StringBuilder()
                                .append("新增結果 : ")
                                .append(updated ? "成功" : "失敗")
                                .append("\n")
                                .toString());
                        resultBox.open();
                        if (updated) {
                            owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                            owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                            owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                            owner.refreshDetailTexts();
                            owner.refreshMainTable();
                            owner.refreshDetailTable();
                        }
                    }
                }
            } else if (action.equals("列印盤點表")) {
                // Count-sheet printing is not in the pre-check list, so it repeats the 19 and 9
                // length tests itself but does not refuse a sheet that already has an adjustment
                // time.
                final String printTime = owner.valueTexts[0].getText();
                final String printShift = owner.valueTexts[1].getText();
                if (printTime.length() != 19 || printShift.length() != 9) {
                    final MessageBox errorBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                    errorBox.setText("");
                    errorBox.setMessage("無編輯時間或無盤點班別\n");
                    errorBox.open();
                    return;
                }

                final MessageBox confirmBox = new MessageBox(owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                confirmBox.setText("");
                confirmBox.setMessage(new StringBuilder()
                        .append("日期時間 : ")
                        .append(printTime).append("班別 : ")
                        .append(printShift)
                        .append("\n\n確認產生盤點表嗎 ?")
                        .toString()
                );
                // Only NO stops here; any other return value goes on to the sort choice.
                if (confirmBox.open() == SWT.NO) {

                } else {
                    final String[] options = new String[]{"序號", "編號", "盤盈", "盤虧"};
                    // The selected index is reset to 0 before the choice window, and 0 afterwards
                    // means no sort was chosen, so no report is made.
                    Bootstrap.queryResults.setSelectedIndex(0);
                    final Thread choiceThread = new Thread(new ChoiceWindow(owner.mainShell, "選擇排序方式", options));
                    choiceThread.start();
                    int sortIndex = Bootstrap.queryResults.getSelectedIndex();
                    if (sortIndex == 0) {
                        return;
                    }

                    // The report path from settings plus a fixed file name goes to
                    // DbUtil.createReportFile; an empty returned path stops the branch without a
                    // message.
                    final String reportName = new StringBuilder().append(Bootstrap.settings.getReportPath()).append("盤點表.pdf")
                            .toString();
                    final String filePath = DbUtil.createReportFile(reportName);
                    if (filePath.length() <= 0) {
                    } else {
                        // The time, the shift and the sort index as text, for example "2" for
                        // index 2, are passed with the number 9 to ReportProgressDialog6.
                        final String[] params = new String[]{printTime, printShift, String.valueOf(sortIndex)};
                        final Thread reportThread = new Thread(new ReportProgressDialog6(owner.mainShell, filePath, 9, params));
                        reportThread.start();
                        // Success is judged by the file existing on disk afterwards: an existing
                        // file is passed to PdfReportWriter.showProgressWindow, otherwise an error
                        // box appears.
                        if (new File(filePath).getAbsoluteFile().exists()) {
                            PdfReportWriter.showProgressWindow(filePath);
                        } else {
                            final MessageBox failBox = new MessageBox(owner.mainShell, SWT.ICON_ERROR | SWT.OK);
                            failBox.setText("提示訊息");
                            failBox.setMessage("無法產生報表!!");
                            failBox.open();
                        }
                    }
                }
            } else if (action.equals("商品明細查詢")) {
                // Product search: the id and name entries are prefilled from owner.statusText and
                // owner.lastKey, which keep the previous search terms between runs.
                Bootstrap.queryResults.clearLabels();
                final Vector<String[]> fields = new Vector<String[]>();
                fields.addElement(new String[]{"商品編號", "13", "upper", "prd", owner.statusText});
                fields.addElement(new String[]{"商品名稱", "24", "", "", owner.lastKey});
                final Thread inputThread = new Thread(new ConditionInputDialog(owner.mainShell, "", fields));
                inputThread.start();

                if (!Bootstrap.queryResults.isLabelsSelected()) {
                } else {
                    final Vector<String> values = Bootstrap.queryResults.getLabels();
                    // Only a confirmed dialog with two values replaces the remembered terms; on
                    // cancel the old terms stay, and the query below still runs with them.
                    if (values.size() == 2) {
                        owner.statusText = values.get(0);
                        owner.lastKey = values.get(1);
                    }
                }
                // filterText is rebuilt from scratch each time, so an earlier filter never carries
                // into the new query.
                owner.filterText = "";
                // quotes are doubled so the input cannot break out of the SQL literal
                if (owner.statusText.length() > 0) {
                    final String idFilter = new StringBuilder().append(" ( id like '%").append(owner.statusText.replace("'", "''")).append("%' )").toString();
                    owner.filterText = idFilter;
                }
                if (owner.lastKey.length() > 0) {
                    final String nameFilter = new StringBuilder().append(" ( name like '%").append(owner.lastKey.replace("'", "''")).append("%' )").toString();
                    // Without an id filter the name filter stands alone; otherwise the two are
                    // joined with and, so both must match.
                    if (owner.filterText.length() == 0) {
                        owner.filterText = new StringBuilder().append(owner.filterText).append(nameFilter).toString();
                    } else {
                        owner.filterText = new StringBuilder().append(owner.filterText).append(" and ").append(nameFilter).toString();
                    }
                }
                // The combined filter gets a leading and and brackets: an id of AB with an empty
                // name gives " and (  ( id like '%AB%' ) )", while two empty terms leave
                // filterText empty.
                if (owner.filterText.length() > 0) {
                    owner.filterText = new StringBuilder().append(" and ( ").append(owner.filterText).append(" )").toString();
                }
                // The search always reloads and redraws, even after a cancelled dialog, using
                // whatever filterText was just built.
                owner.mainRows = TableDataAccess.queryWithProgress(owner.conn, owner.tableName, owner.fieldDefs, owner.keyFields, owner.filterText);
                owner.detailValues = TableDataAccess.fetchRecord(owner.conn, owner.tableName, owner.fieldDefs, owner.selectedKeys);
                owner.detailRows = TableDataAccess.loadChildRows(owner.conn, owner.detailTableName, owner.detailDefs, owner.fieldDefs, owner.selectedKeys);
                owner.refreshDetailTexts();
                owner.refreshMainTable();
                owner.refreshDetailTable();
            } else {
                // Any label not handled above is passed unchanged to DbHelper.runStationSetup with
                // the shell and an empty string.
                DbHelper.runStationSetup(owner.mainShell, "", action);
            }
        }
    }
}
