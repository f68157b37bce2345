/*
 * Dispatches a toolbar click by the item's label text: reloading rows, opening editor or
 * scale-table windows, rebuilding the control table, producing detail, summary or online
 * declaration reports, or closing the shell. The report branches share one pattern. First,
 * periodRange seeds Bootstrap.queryResults.remark and extra with a default month range and
 * RangeMonthDialog is started. The range is then read back from the same fields and checked, a
 * confirmation box shows it, and a worker thread writes the output file. Unless a branch returns
 * early, every toolbar whose enabledStates entry is non-empty is enabled again at the end.
 */
package app.report;

import java.io.File;
import java.sql.Connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemSelectionListener4 extends SelectionAdapter {
    private TankMonitor host;
    /**
     * The clicked item; its current text, not a stored id, selects the branch, so renaming a label
     * changes which action runs.
     */
    private final ToolItem item;
    /**
     * Indexed in parallel with host.toolBars, so it must be at least as long.
     */
    private final String[] enabledStates;

    ToolItemSelectionListener4(TankMonitor host, ToolItem item, String[] enabledStates) {
        this.host = host;
        this.item = item;
        this.enabledStates = enabledStates;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        int choice;
        MessageBox messageBox;
        // Authorisation is checked for every label that is not a substring of "整理-離開", so "整理" and
        // "離開" skip DbUtil.checkAuth.
        if (!"整理-離開".contains(this.item.getText())) {
            DbUtil.checkAuth(this.host.shell);
        }
        if (this.item.getText().equals("整理")) {
            // Reloads the rows, then resizes the columns to fit the new content.
            this.host.rows = this.host.loadRowsWithProgress();
            this.host.fitColumns(this.host.table);
        } else if (this.item.getText().equals("管制編號設定")) {
            String name = "管制編號設定";
            // The editor runs on its own thread against the report connection, for table s_tank_mt
            // with the column mark "@2@".
            Connection conn = Bootstrap.getReportConnection();
            new Thread(new TableEditorThread(
                this.host.shell, name, conn, "s_tank_mt", "@2@"
            )).start();
        } else if (this.item.getText().equals("油槽刻度表")) {
            // The scale-table window also runs on its own thread and is given only the shell and a
            // title.
            new Thread(new TankTableWindow(this.host.shell, "油槽存量刻度表")).start();
        } else if (this.item.getText().equals("重建管制表")) {
            // The balance mode picks the source label shown in the confirmation box: mode 1
            // selects the first text, any other value the second.
            String source =
                (choice = DbHelper.getBalanceMode()) == 1 ?
                        "銷售數量計算來源檔 : 輔助系統"
                    :   "銷售數量計算來源檔 : 3S系統";
            // periodRange yields the default start and end months; they are written into
            // Bootstrap.queryResults so RangeMonthDialog can offer them, and the chosen range is
            // read back from the same two fields.
            String[] bounds = TankMonitor.periodRange(this.host.yearMonth);
            Bootstrap.queryResults.remark = bounds[0];
            Bootstrap.queryResults.extra = bounds[1];
            new Thread(new RangeMonthDialog()).start();
            String startYm =
                (Bootstrap.queryResults).remark;
            String endYm =
                (Bootstrap.queryResults).extra;
            // Both months must be six characters, the end must not sort before the start, and the
            // first four characters (the year) must match. For equal-length digit strings the
            // string comparison follows numeric order. A failing range ends this branch with no
            // message.
            if (startYm.length() == 6
                && endYm.length() == 6
                && endYm.compareTo(startYm) >= 0
                && startYm.substring(0, 4)
                        .equals(endYm.substring(0, 4))) {
                if (!startYm.substring(0, 4).equals(endYm.substring(0, 4))) {
                    messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("重新產生管制表資料");
                    messageBox.setMessage(
                        source
                            + "\n\n月份 : 從 "
                            + startYm
                            + " 到 "
                            + endYm
                            + "\n\n必須同一年度!!"
                    );
                    messageBox.open();
                } else {
                    // The six-character months are parsed as ints; a non-digit character would
                    // make Integer.valueOf throw NumberFormatException.
                    int start = Integer.valueOf(startYm).intValue();
                    int end = Integer.valueOf(endYm).intValue();
                    // Each month from start to end, stepped as an integer and padded back to six
                    // digits by DataUtil.padInt, must pass DbHelper.isInSeason. The first month
                    // that fails is shown and the method returns, so no tank choice is offered and
                    // the toolbars are not re-enabled.
                    for (int i = start; i <= end; i++) {
                        String month = DataUtil.padInt(i, 6);
                        if (!DbHelper.isInSeason(month)) {
                            messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                            messageBox.setText("提示訊息");
                            messageBox.setMessage(
                                "月份 : "
                                    + month
                                    + "\n\n經系統判別不在核准期限"
                            );
                            messageBox.open();
                            return;
                        }
                    }
                    // One option per tank plus a final "全部" entry; with 3 tanks, entries 0–2 read
                    // 第1槽 to 第3槽 and entry 3 reads 全部.
                    String[] tankOptions =
                        new String[this.host.tanks.size() + 1];

                for (int i = 1; i <= this.host.tanks.size(); i++) {
                    tankOptions[i - 1] =
                        "第" + i + "槽 " + this.host.tankName(String.valueOf(i));
                }
                    tankOptions[this.host.tanks.size()] = "全部";
                    new Thread(new ChoiceWindow(this.host.shell, "選擇槽別", tankOptions)).start();
                    // selectedIndex is treated as 1-based. A value of 0 or less does nothing, n+1
                    // (the "全部" entry) covers tanks 1 to n, and any other value k covers tank k
                    // only. With 3 tanks, choice 4 gives 1 to 3 and choice 2 gives 2 to 2.
                    if ((choice = (Bootstrap.queryResults).selectedIndex) > 0) {
                        int fromTank = choice == this.host.tanks.size() + 1 ? 1 : choice;
                        int toTank = choice == this.host.tanks.size() + 1 ? this.host.tanks.size() : choice;
                        // The result of open() on this style-196 box is compared with SWT.YES to
                        // decide whether the rebuild runs.
                        int style = 196;
                        messageBox = new MessageBox(this.host.shell, style);
                        messageBox.setText("重新產生管制表資料");
                        messageBox.setMessage(
                            source
                                + "\n\n月份 : 從 "
                                + startYm
                                + " 到 "
                                + endYm
                                + "\n\n油槽 : 從 "
                                + fromTank
                                + " 到 "
                                + toTank
                                + "\n\n(原有資料將清除重設)"
                                + "\n\n確實要執行嗎?\n"
                        );
                        if (messageBox.open() == SWT.YES) {
                            // The rebuild writes mt.pdf in the PDF directory; ReportDialog2 gets
                            // type 0 and the month and tank bounds as its four arguments.
                            String docPath = Bootstrap.settings.pdfDir + "mt.pdf";
                            String[] args = new String[] {
                                startYm,
                                endYm,
                                String.valueOf(fromTank),
                                String.valueOf(toTank)
                            };
                            new Thread(new ReportDialog2(this.host.shell, docPath, 0, args)).start();
                            // Whether the PDF exists at this point picks both the message box
                            // style and the result text.
                            boolean ok = new File(docPath)
                                    .getAbsoluteFile().exists();
                            style = ok ? 2 : 33;
                            messageBox = new MessageBox(this.host.shell, style);
                            messageBox.setText("提示訊息");
                            messageBox.setMessage(
                                "重新產生管制表資料 結果 : " + (ok ? "完成" : "失敗")
                            );
                            messageBox.open();
                            // The view then moves to the first rebuilt month and tank, and each
                            // label is rebuilt from them; tankGroup splits yearMonth into
                            // characters 0–3 for the year and the rest for the month.
                            this.host.yearMonth = startYm;
                            this.host.tankNo = String.valueOf(fromTank);
                            this.host.monthLabel.setText(
                                "【 編輯月份"
                                    + this.host.yearMonth
                                    + " 】"
                            );
                            this.host.tankLabel.setText(
                                "【" + this.host.tankNo + " 槽"
                                    + this.host.tankName(this.host.tankNo)
                                    + " 】"
                            );
                            this.host.tankGroup.setText(
                                this.host.yearMonth.substring(0, 4)
                                    + "年"
                                    + this.host.yearMonth.substring(4)
                                    + "月 第 "
                                    + this.host.tankNo
                                    + " 槽"
                            );
                            // Rows are reloaded before reloadTable so the table shows the
                            // regenerated data.
                            this.host.rows = this.host.loadRowsWithProgress();
                            this.host.reloadTable();
                        }
                    }
                }
            }
        } else if (this.item.getText().equals("管制明細表")) {
            // The detail report uses the same range seeding as the rebuild but always covers tanks
            // 1 to tanks.size(), and it needs no season check or tank choice.
            String[] bounds = TankMonitor.periodRange(this.host.yearMonth);
            Bootstrap.queryResults.remark = bounds[0];
            Bootstrap.queryResults.extra = bounds[1];
            new Thread(new RangeMonthDialog()).start();
            String startYm =
                (Bootstrap.queryResults).remark;
            String endYm =
                (Bootstrap.queryResults).extra;
            // Same validity test as the rebuild; here a failure falls through to the error box in
            // the else branch.
            if (startYm.length() == 6
                && endYm.length() == 6
                && endYm.compareTo(startYm) >= 0
                && startYm.substring(0, 4)
                        .equals(endYm.substring(0, 4))) {
                int style = 196;
                // The report always spans every tank, from startManageFlag 1 up to the tank count.
                int maxTank = this.host.tanks.size();
                int startManageFlag = 1;
                messageBox = new MessageBox(this.host.shell, style);
                messageBox.setText("管制明細表");
                messageBox.setMessage(
                    "月份 : 從 "
                        + startYm
                        + " 到 "
                        + endYm
                        + "\n\n油槽 : 從 "
                        + startManageFlag
                        + " 到 "
                        + maxTank
                        + "\n\n確實要執行嗎?\n"
                );
                if (messageBox.open() == SWT.YES) {
                    int docType = 1;
                    // The output name is txtDir + stationCode + "_TA_" + start + "_" + end +
                    // ".txt"; ReportWorker3 gets docType 1.
                    String docPath =
                        Bootstrap.settings.txtDir
                            + Bootstrap.settings.stationCode
                            + "_TA_"
                            + startYm
                            + "_"
                            + endYm
                            + ".txt";
                    String[] args = new String[] {
                        startYm,
                        endYm,
                        String.valueOf(startManageFlag),
                        String.valueOf(maxTank)
                    };
                    new Thread(
                                new ReportWorker3(
                                    this.host.shell,
                                    docType,
                                    docPath,
                                    args
                                )
                    ).start();
                    // The viewer thread is started right after the worker thread, for the same
                    // path.
                    new Thread(
                                new ReportViewer(
                                    this.host.shell,
                                    docPath,
                                    10
                                )
                    ).start();
                }
            } else {
                messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("管制總表");
                messageBox.setMessage("起始年度與結束年度須相同");
                messageBox.open();
            }
        } else if (this.item.getText().equals("管制總表")) {
            // Same flow as the detail report except docType 2 and the "_TB_" marker in the file
            // name.
            String[] bounds = TankMonitor.periodRange(this.host.yearMonth);
            Bootstrap.queryResults.remark = bounds[0];
            Bootstrap.queryResults.extra = bounds[1];
            new Thread(new RangeMonthDialog()).start();
            String startYm =
                (Bootstrap.queryResults).remark;
            String endYm =
                (Bootstrap.queryResults).extra;
            if (startYm.length() == 6
                && endYm.length() == 6
                && endYm.compareTo(startYm) >= 0
                && startYm.substring(0, 4)
                        .equals(endYm.substring(0, 4))) {
                int style = 196;
                int maxTank = this.host.tanks.size();
                int startManageFlag = 1;
                messageBox = new MessageBox(this.host.shell, style);
                messageBox.setText("管制總表");
                messageBox.setMessage(
                    "月份 : 從 "
                        + startYm
                        + " 到 "
                        + endYm
                        + "\n\n油槽 : 從 "
                        + startManageFlag
                        + " 到 "
                        + maxTank
                        + "\n\n確實要執行嗎?\n"
                );
                if (messageBox.open() == SWT.YES) {
                    int docType = 2;
                    String docPath =
                        Bootstrap.settings.txtDir
                            + Bootstrap.settings.stationCode
                            + "_TB_"
                            + startYm
                            + "_"
                            + endYm
                            + ".txt";
                    String[] args = new String[] {
                        startYm,
                        endYm,
                        String.valueOf(startManageFlag),
                        String.valueOf(maxTank)
                    };
                    new Thread(
                                new ReportWorker3(
                                    this.host.shell,
                                    docType,
                                    docPath,
                                    args
                                )
                    ).start();
                    new Thread(
                                new ReportViewer(
                                    this.host.shell,
                                    docPath,
                                    10
                                )
                    ).start();
                }
            } else {
                messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("管制總表");
                messageBox.setMessage("起始年度與結束年度須相同");
                messageBox.open();
            }
        } else if (this.item.getText().equals("網路申報檔")) {
            // The online declaration needs a control number of exactly eight characters before any
            // range is asked for.
            String controlNo = DbHelper.getControlNo();
            if (controlNo.length() != 8) {
                messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("網路申報檔");
                messageBox.setMessage(
                    "管制編號未設定(長度需等於8)"
                );
                messageBox.open();
            } else {
                // The range is seeded, chosen and checked exactly as in the other report branches;
                // the confirmation also shows the control number.
                String[] bounds = TankMonitor.periodRange(this.host.yearMonth);
                Bootstrap.queryResults.remark = bounds[0];
                Bootstrap.queryResults.extra = bounds[1];
                new Thread(new RangeMonthDialog()).start();
                String startYm =
                    (Bootstrap.queryResults).remark;
                String endYm =
                    (Bootstrap.queryResults).extra;
                if (startYm.length() == 6
                    && endYm.length() == 6
                    && endYm.compareTo(startYm) >= 0
                    && startYm.substring(0, 4)
                            .equals(endYm.substring(0, 4))) {
                    int style = 196;
                    int maxTank = this.host.tanks.size();
                    int startManageFlag = 1;
                    messageBox = new MessageBox(this.host.shell, style);
                    messageBox.setText("網路申報檔");
                    messageBox.setMessage(
                        "管制編號 : "
                            + controlNo
                            + "\n\n月份 : 從 "
                            + startYm
                            + " 到 "
                            + endYm
                            + "\n\n油槽 : 從 "
                            + startManageFlag
                            + " 到 "
                            + maxTank
                            + "\n\n確實要執行嗎?\n"
                    );
                    if (messageBox.open() == SWT.YES) {
                        // Both the debug HTML and the CSV live in documentsDir; the CSV is named
                        // stationCode + "_TC_" + start + "_" + end + ".csv".
                        String debugPath =
                            Bootstrap.settings.documentsDir
                                + "偵錯表.html";
                        String docPath =
                            Bootstrap.settings.documentsDir
                                + Bootstrap.settings.stationCode
                                + "_TC_"
                                + startYm
                                + "_"
                                + endYm
                                + ".csv";
                        // Old copies of both files are deleted first, so results from an earlier
                        // run do not remain at these paths.
                        new File(debugPath).delete();
                        new File(docPath).delete();
                        // docType 3 selects the CSV output in ReportWorker3; args carry the months
                        // and the tank bounds 1 to tanks.size().
                        int docType = 3;
                        String[] args = new String[] {
                            startYm,
                            endYm,
                            String.valueOf(startManageFlag),
                            String.valueOf(maxTank)
                        };
                        new Thread(
                                    new ReportWorker3(
                                        this.host.shell,
                                        docType,
                                        docPath,
                                        args
                                    )
                        ).start();
                        // The debug page is opened in the browser before the viewer starts and is
                        // deleted afterwards. An information box then gives the user the CSV's
                        // name and directory for the website declaration.
                        BrowserWindow.openBrowser(debugPath);
                        new Thread(
                                    new ReportViewer(
                                        this.host.shell,
                                        docPath,
                                        10
                                    )
                        ).start();
                        // Deleting the debug page after the viewer starts keeps no debug file in
                        // documentsDir between runs.
                        new File(debugPath).delete();
                        messageBox = new MessageBox(
                            this.host.shell,
                            SWT.ICON_INFORMATION | SWT.OK
                        );
                        messageBox.setText("網路申報檔");
                        messageBox.setMessage(
                            "檔名 : "
                                + new File(docPath).getName()
                                + "\n\n"
                                + "路徑 : (我的文件)"
                                + Bootstrap.settings.documentsDir
                                + "\n\n"
                                + "請記得檔案名稱及路徑，以利網站申報作業"
                                + "\n"
                        );
                        messageBox.open();
                    }
                } else {
                    messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("管制總表");
                    messageBox.setMessage("起始年度與結束年度須相同");
                    messageBox.open();
                }
            }
        } else if (this.item.getText().equals("離開")) {
            // Closing the shell returns straight away, so the toolbar re-enable loop below is
            // skipped.
            this.host.shell.close();
            return;
        }
        // This loop only enables toolbars: one whose entry is empty keeps its current state.
        for (int idx = 0; idx < this.host.toolBars.length; idx++) {
            String enabled = this.enabledStates[idx];
            if (enabled.length() > 0) {
                this.host.toolBars[idx].setEnabled(true);
            }
        }
    }
}
