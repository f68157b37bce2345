/*
 * Handles a click on one entry of a station status panel's menu, using the integer menu id fixed
 * at construction to pick the action. The action runs between setting the panel's busy flag and
 * clearing it again in a finally block. Most branches ask for input through MessageBox2.selectRow
 * or a ConditionInputDialog, then read the answers back from the shared Bootstrap.queryResults
 * labels. Those answers drive one of several jobs: replacing installed programs with downloaded
 * files, building PDF reports, repairing or deleting shift data, writing authorization key files,
 * opening the invoice editor or a web window, or showing a dashboard. Report and editor windows
 * are started on new threads.
 */
import app.report.FixReportWindow;
import app.report.DataUtil;
import app.report.Bootstrap;
import app.report.ConditionInputDialog;
import app.report.DbHelper;
import app.report.FuelDashboard;
import app.report.InvoiceEditorWindow;
import app.report.PdfReportWriter;
import app.report.ReportProgressDialog2;
import app.db.TableWindow;
import app.dialog.MessageBox2;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import app.report.DbUtil;
import app.report.ShiftReportWindow2;

// ============================================================
// Listeners
// ============================================================

final class MenuSelectionListener extends SelectionAdapter {
	/**
	 * Selects the branch in widgetSelected: 0 toggles the tab sets, 1 to 9 run the actions below,
	 * and any other positive id only hides the tabs.
	 */
	private final int menuId;

	/**
	 * Panel whose tab sets and busy and dirty flags this listener reads and changes.
	 */
	private StationStatusPanel panel;

	MenuSelectionListener(StationStatusPanel aPanel, int menuId) {
		this.panel = aPanel;
		this.menuId = menuId;
	}

	/**
	 * Every early return inside the try still runs the finally block, so the busy flag is always
	 * cleared and the last-active time is stamped again.
	 */
	public final void widgetSelected(SelectionEvent event) {


		Bootstrap.settings.setLastActiveTime(DataUtil.getDateTime());

		// Stays true while the chosen action runs; the finally block resets it.
		panel.busy = true;
		try {
		Bootstrap.settings.setLastActiveTime(DataUtil.getDateTime());

		// Any real action hides both tab sets first, so the window it opens is not shown over
		// them.
		if (menuId > 0) {
			panel.fuelTabs.setVisible(false);
			panel.salesTabs.setVisible(false);
		}

		if (menuId == 0) {
			// Menu 0 flips each tab set on its own, so two sets that differ in visibility swap
			// states instead of matching.
			panel.fuelTabs.setVisible(!panel.fuelTabs.getVisible());
			panel.salesTabs.setVisible(!panel.salesTabs.getVisible());
		} else if (menuId == 1) {
			// 系統更新


			Vector titles = new Vector();
			titles.addElement(new String[] { "Counter", "3S站務管理系統" });
			titles.addElement(new String[] { "Tank", "3S油槽連線系統" });
			titles.addElement(new String[] { "DbAdjust", "資料庫維護工具" });

			// Each row is {key, label}; the returned key, not the label, picks the program to
			// replace.
			String title = MessageBox2.selectRow(MainFrame.shell, titles, "請選擇");

			if (title.equals("Counter")) {
				// 下載CounterDev.msi


				MessageBox mb = new MessageBox(MainFrame.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				mb.setText("Counter");
				mb.setMessage("會自動關閉後台站務程式(CounterDev.exe)\n\n下載完成無誤後會自動啟動安裝(CounterDev.msi)\n\n確認要下載(CounterDev.msi)並安裝嗎 ?");
				if (mb.open() == SWT.YES) {

					String counterPid = DataUtil.findProcessPid("CounterDev.exe");
					// findProcessPid reports "no such process" with the text "null", not a null
					// reference, so the running program is killed only when a real pid came back.
					if (!counterPid.equals("null")) {

						DataUtil.killProcess(counterPid);
					}

					String localPath = "C:/PosSystem/Counter/".replace("/", File.separator);
					String remotePath = "/home/supervisor/assistServer/fuelco_setup/Counter/";


					// The target folder is created before the download so the files have somewhere
					// to go on a first install.
					if (!new File(localPath).exists()) {

						new File(localPath).mkdirs();
					}


					boolean isOK = DbHelper.downloadChangedFiles(localPath, remotePath, new String[] { "CounterDev.msi" }, true);
					if (isOK) {

						mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_INFORMATION);
						mb.setText(counterPid);
						mb.setMessage("下載(CounterDev.msi) 成功\n\n按確定即開始安裝");
						mb.open();

						// The installer is started only after a successful download and after the
						// user closes the success message.
						DataUtil.runCommand(localPath + "CounterDev.msi");
					} else {

						mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
						mb.setText(counterPid);
						mb.setMessage("下載(CounterDev.msi) 失敗");
						mb.open();
					}

				}
			} else if (title.equals("Tank")) {
				MessageBox mb = new MessageBox(MainFrame.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				mb.setText("Counter");
				mb.setMessage("會自動關閉油槽連線程式(Tank.exe)\n\n下載完成無誤後會自動啟動(Tank.exe)\n\n確認要下載(Tank相關檔案)嗎 ?");
				if (mb.open() == SWT.YES) {

					// All three related processes are stopped first so none of them holds the
					// program files open during the download.
					String tankPid = DataUtil.findProcessPid("Tank.exe");
					if (!tankPid.equals("null")) {

						DataUtil.killProcess(tankPid);
					}

					String tankServerPid = DataUtil.findProcessPid("tankserver.exe");
					if (!tankServerPid.equals("null")) {

						DataUtil.killProcess(tankServerPid);
					}

					String serverPid = DataUtil.findProcessPid("Server.exe");
					if (!serverPid.equals("null")) {

						DataUtil.killProcess(serverPid);
					}


					String localPath = "C:/PosSystem/Tank/".replace("/", File.separator);
					String remotePath = "/home/supervisor/assistServer/fuelco_setup/Tank/";


					if (!new File(localPath).exists()) {

						new File(localPath).mkdirs();
					}


					boolean isOK = DbHelper.downloadChangedFiles(localPath, remotePath, new String[] { "Tank.exe", "tankservice.exe", "Server.exe" }, true);
					if (isOK) {

						mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_INFORMATION);
						mb.setText(serverPid);
						mb.setMessage("下載(Tank.exe|tankservice.exe|Server.exe) 成功\n\n按確定即可啟動油槽連線");
						mb.open();

						DataUtil.runCommand(localPath + "Tank.exe");
					} else {

						mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
						mb.setText(serverPid);
						mb.setMessage("下載(Tank.exe|tankservice.exe|Server.exe) 失敗");
						mb.open();
					}

				}
			} else if (title.equals("DbAdjust")) {
				MessageBox mb = new MessageBox(MainFrame.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				mb.setText("Counter");
				mb.setMessage("會自動關閉資料庫維護程式(DbAdjust.exe)\n\n下載完成無誤後會自動啟動安裝(DbAdjust.zip)\n\n確認要下載(DbAdjust.zip)嗎 ?");
				if (mb.open() == SWT.YES) {

					String pid = DataUtil.findProcessPid("DbAdjust.exe");
					if (!pid.equals("null")) {

						DataUtil.killProcess(pid);
					}

					String localPath = "C:/PosSystem/DbAdjust/".replace("/", File.separator);
					String remotePath = "/home/supervisor/assistServer/fuelco_setup/DbAdjust/";


					if (!new File(localPath).exists()) {

						new File(localPath).mkdirs();
					}

					// The DbAdjust folder is created above, but the zip itself is saved to and
					// opened from the parent folder, because localPath is reset here.
					localPath = "C:/PosSystem/".replace("/", File.separator);


					boolean isOK = DbHelper.downloadChangedFiles(localPath, remotePath, new String[] { "DbAdjust.zip" }, true);
					if (isOK) {

						mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_INFORMATION);
						mb.setText(pid);
						mb.setMessage("下載(DbAdjust.zip) 成功\n\n按確定即開始安裝");
						mb.open();

						DataUtil.runCommand(localPath + "DbAdjust.zip");
					} else {

						mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
						mb.setText(pid);
						mb.setMessage("下載(DbAdjust.zip) 失敗");
						mb.open();
					}

				}
			}
		} else if (menuId == 2) {
			// With the island report setting on, three PDF reports are offered; without it, a live
			// sales table is opened instead.
			if (Bootstrap.settings.isIslandReportEnabled()) {

				Vector titles = new Vector();
				titles.addElement(new String[] { "1", "時段業績分析表" });
				titles.addElement(new String[] { "2", "每日業績統計表" });
				titles.addElement(new String[] { "3", "每月業績統計表" });

				String title = MessageBox2.selectRow(MainFrame.shell, titles, "請選擇");

				if (title.equals("1")) {

					Vector prompts = new Vector();
					String value = DataUtil.getRocDate();
					value = DataUtil.shiftRocDate(value, -1);
					// Each prompt row holds a label, a maximum length, the allowed characters, a
					// kind tag and, where present, a default value. Here the default is the day
					// before today.
					prompts.addElement(new String[] { "查詢民國日期", "7", "0123456789", "", value });
					new Thread(new ConditionInputDialog(MainFrame.shell, "", prompts)).start();

					// The dialog's answers are read from Bootstrap.queryResults right after its
					// thread starts; nothing happens unless labels were selected and there is
					// exactly one.
					if (Bootstrap.queryResults.isLabelsSelected()) {

						Vector labels = Bootstrap.queryResults.getLabels();
						if (labels.size() == 1) {

							String yearDate = (String) labels.get(0);
							if (DataUtil.isValidDate(yearDate)) {

								// The first five characters of the seven-digit date name the
								// monthly table, so "1230615" is checked against d_tran_12306.
								String tableName = "d_tran_" + yearDate.substring(0, 5);
								boolean isOK = DbUtil.tableExists(Bootstrap.getReportConnection(), tableName);
								if (!isOK) {

									MessageBox mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
									mb.setText("提示訊息");
									mb.setMessage("無 " + yearDate.substring(0, 5) + " 月份檔案");
									mb.open();
									return;
								}

								String filePath = Bootstrap.settings.getReportDir() + "analy_island_" + yearDate + ".pdf";
								// createReportFile returns an empty string when no file can be
								// used, which ends the action without a message.
								filePath = DbUtil.createReportFile(filePath);
								if (filePath.length() > 0) {

									String yearDate1 = yearDate;

									// The number 1 selects the report type; the daily and monthly
									// branches pass 2 and 3 with their own date arguments.
									new Thread(new ReportProgressDialog2(MainFrame.shell, filePath, 1, new String[] { yearDate1 })).start();

									// The report counts as produced only if the PDF now exists;
									// otherwise the "no data" message is shown.
									if (new File(filePath).getAbsoluteFile().exists()) {

										PdfReportWriter.showProgressWindow(filePath);
									} else {

										MessageBox mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
										mb.setText("提示訊息");
										mb.setMessage("無法產生報表\n\n查無資料");
										mb.open();
									}
								}
							} else {
								return;
							}
						} else {
							return;
						}

					} else {
						return;
					}
				} else if (title.equals("2")) {

					Vector prompts = new Vector();
					String value = DataUtil.previousRocMonth(DataUtil.getCurrentRocYearMonth());
					// The default is the month before the current one, in the same five-digit form
					// that names the d_tran_ table checked below.
					prompts.addElement(new String[] { "查詢民國年月份", "5", "0123456789", "", value });
					new Thread(new ConditionInputDialog(MainFrame.shell, "", prompts)).start();

					if (Bootstrap.queryResults.isLabelsSelected()) {

						Vector labels = Bootstrap.queryResults.getLabels();
						if (labels.size() == 1) {

							String monthDate = (String) labels.get(0);
							if (DataUtil.isValidDate(monthDate)) {

								String tableName = "d_tran_" + monthDate;
								boolean isOK = DbUtil.tableExists(Bootstrap.getReportConnection(), tableName);
								if (!isOK) {

									MessageBox mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
									mb.setText("提示訊息");
									mb.setMessage("無 " + monthDate + " 月份檔案");
									mb.open();
									return;
								}

								String filePath = Bootstrap.settings.getReportDir() + "analy_island_" + monthDate + ".pdf";
								filePath = DbUtil.createReportFile(filePath);
								if (filePath.length() > 0) {

									String monthDate1 = monthDate;

									new Thread(new ReportProgressDialog2(MainFrame.shell, filePath, 2, new String[] { monthDate1 })).start();

									if (new File(filePath).getAbsoluteFile().exists()) {

										PdfReportWriter.showProgressWindow(filePath);
									} else {

										MessageBox mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
										mb.setText("提示訊息");
										mb.setMessage("無法產生報表\n\n查無資料");
										mb.open();
									}
								}
							} else {
								return;
							}
						} else {
							return;
						}

					} else {
						return;
					}
				} else if (title.equals("3")) {

					Vector prompts = new Vector();
					String beginDate = DataUtil.getCurrentRocYearMonth();
					// same month one year earlier
					beginDate = (Integer.valueOf(beginDate.substring(0, 3)).intValue() - 1) + beginDate.substring(3);
					String endDate = DataUtil.previousRocMonth(DataUtil.getCurrentRocYearMonth());
					prompts.addElement(new String[] { "起始年月份", "5", "0123456789", "", beginDate });
					prompts.addElement(new String[] { "結束年月份", "5", "0123456789", "", endDate });
					new Thread(new ConditionInputDialog(MainFrame.shell, "民國年月", prompts)).start();

					if (Bootstrap.queryResults.isLabelsSelected()) {

						Vector labels = Bootstrap.queryResults.getLabels();
						if (labels.size() == 2) {

							beginDate = (String) labels.get(0);
							endDate = (String) labels.get(1);
							// The string comparison works as a date order because both values are
							// equal-length digit strings, e.g. "12206" <= "12305"; a reversed
							// range ends the action silently.
							if (endDate.compareTo(beginDate) >= 0 && DataUtil.isValidDate(beginDate) && DataUtil.isValidDate(endDate)) {

								String filePath = Bootstrap.settings.getReportDir() + "analy_island_" + beginDate + "_" + endDate + ".pdf";
								filePath = DbUtil.createReportFile(filePath);
								if (filePath.length() > 0) {

									String beginDate1 = beginDate, endDate1 = endDate;

									new Thread(new ReportProgressDialog2(MainFrame.shell, filePath, 3, new String[] { beginDate1, endDate1 })).start();

									if (new File(filePath).getAbsoluteFile().exists()) {

										PdfReportWriter.showProgressWindow(filePath);
									} else {

										MessageBox mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
										mb.setText("提示訊息");
										mb.setMessage("無法產生報表\n\n查無資料");
										mb.open();
									}
								}
							} else {
								return;
							}
						} else {
							return;
						}

					} else {
						return;
					}
				}
			} else {

				// Opens the d_ns_product table on the report connection; the two trailing numbers
				// are passed on to TableWindow unchanged.
				Connection con = Bootstrap.getReportConnection();
				new Thread(new TableWindow(MainFrame.shell, "即時銷售分析表", con, "d_ns_product", true, false, false, 0.8, 0.9)).start();
			}
		} else if (menuId == 3) {

			// The shift repair tools need either the station key or the service key; read-only
			// mode then ends the action without any message.
			if (!Bootstrap.settings.hasStationKey() && !Bootstrap.settings.hasServiceKey()) {

				MessageBox2.showMessage(MainFrame.shell, "晨星系統[專用KEY]才可使用功能", true);
				return;
			}

			if (Bootstrap.settings.isReadOnly()) {

				return;
			}

			Vector titles = new Vector();
			titles.addElement(new String[] { "1", "快速修正3S交錯班別" });
			titles.addElement(new String[] { "2", "快速刪除3S錯誤班別" });

			String title = MessageBox2.selectRow(MainFrame.shell, titles, "請選擇");

			if (title.equals("1")) {

				// Old labels are cleared first so answers left over from an earlier dialog cannot
				// be taken as this dialog's input.
				Bootstrap.queryResults.clearLabels();

				Vector prompts = new Vector();
				prompts.addElement(new String[] { "來源班別(9碼)", "9", "0123456789_", "shift" });
				prompts.addElement(new String[] { "目地班別(9碼)", "9", "0123456789_", "shift" });
				prompts.addElement(new String[] { "起始島別(2碼)", "2", "0123456789", "island", "01" });
				prompts.addElement(new String[] { "結束島別(2碼)", "2", "0123456789", "island", "01" });

				new Thread(new ConditionInputDialog(MainFrame.shell, "快速修正3S交錯班別", prompts)).start();

				if (Bootstrap.queryResults.isLabelsSelected()) {

					Vector labels = Bootstrap.queryResults.getLabels();
					String srcShift = "", dstShift = "", beginIsland = "", endIsland = "";
					if (labels.size() == 4) {

						srcShift = (String) labels.get(0);
						dstShift = (String) labels.get(1);

						beginIsland = (String) labels.get(2);
						endIsland = (String) labels.get(3);
					}

					// Both shifts must be nine characters, valid and different, and both island
					// numbers two digits from "01" to "10"; anything else shows the entered values
					// with an error.
					if (srcShift.length() == 9 && dstShift.length() == 9 && !dstShift.equals(srcShift) && DataUtil.isValidDate(srcShift) && DataUtil.isValidDate(dstShift) && beginIsland.length() == 2 && endIsland.length() == 2 && DataUtil.isBetween(beginIsland, "01", "10") && DataUtil.isBetween(endIsland, "01", "10")) {


						Vector rows = new Vector();

						// Each check adds a row only when its data set can be moved, so the dialog
						// lists only the transferable sets in this fixed order.
						boolean isOK = DbHelper.canTransferGunTotal(MainFrame.shell, srcShift, dstShift, beginIsland, endIsland);
						if (isOK) {

							rows.addElement(new String[] { "3S油槍錶值", isOK ? "是" : "否", "" });
						}

						isOK = DbHelper.canTransferTran(MainFrame.shell, srcShift, dstShift, beginIsland, endIsland);
						if (isOK) {

							rows.addElement(new String[] { "3S已交班交易主檔", isOK ? "是" : "否", "" });
						}

						isOK = DbHelper.canTransferTranDetl(MainFrame.shell, srcShift, dstShift, beginIsland, endIsland);
						if (isOK) {

							rows.addElement(new String[] { "3S已交班交易明細檔", isOK ? "是" : "否", "" });
						}

						isOK = DbHelper.canTransferGunDetail(MainFrame.shell, srcShift, dstShift, beginIsland, endIsland);
						if (isOK) {

							rows.addElement(new String[] { "晨星系統油槍接收明細檔", isOK ? "是" : "否", "" });
						}

						isOK = DbHelper.canTransferTranMaster(MainFrame.shell, srcShift, dstShift, beginIsland, endIsland);
						if (isOK) {

							rows.addElement(new String[] { "晨星系統交班交易主檔", isOK ? "是" : "否", "" });
						}

						isOK = DbHelper.canTransferTranDetail(MainFrame.shell, srcShift, dstShift, beginIsland, endIsland);
						if (isOK) {

							rows.addElement(new String[] { "晨星系統交班交易明細檔", isOK ? "是" : "否", "" });
						}

						DbHelper.showRowsDialog(MainFrame.shell, srcShift, dstShift, beginIsland, endIsland, rows);
					} else {

						MessageBox2.showMessage(MainFrame.shell, srcShift + " " + dstShift + "\n\n" + beginIsland + " - " + endIsland + "\n\n輸入資料不正確", true);
					}


				}
			} else if (title.equals("2")) {

				Bootstrap.queryResults.clearLabels();

				Vector prompts = new Vector();
				prompts.addElement(new String[] { "目地班別(9碼)", "9", "0123456789_", "shift" });

				new Thread(new ConditionInputDialog(MainFrame.shell, "快速刪除3S錯誤班別", prompts)).start();

				if (Bootstrap.queryResults.isLabelsSelected()) {

					Vector labels = Bootstrap.queryResults.getLabels();
					String shift = "";
					if (labels.size() == 1) {

						shift = (String) labels.get(0);
					}

					if (shift.length() == 9 && DataUtil.isValidDate(shift)) {


						// Deletes the given shift and reports the outcome; the error style is used
						// only when the delete failed.
						boolean isOK = ShiftReportWindow2.deleteShift(shift);
						MessageBox2.showMessage(MainFrame.shell, "快速刪除3S錯誤班別 " + shift + " 結果 : " + (isOK ? "完成" : "失敗"), !isOK);
					} else {

						MessageBox2.showMessage(MainFrame.shell, shift + "\n\n輸入資料不正確", true);
					}


				}
			}
		} else if (menuId == 4) {

			// A local address in the 10. range picks the first address; any other address picks
			// the second.
			if (Bootstrap.settings.getLocalIp().startsWith("10.")) {

				new Thread(new FixReportWindow("https://vip.fuelco.example/CSM/")).start();
			} else {

				new Thread(new FixReportWindow("https://vip.fuelco.example/MCSM/")).start();
			}
		} else if (menuId == 5) {

			new Thread(new FixReportWindow("https://fleet.fuelco.example/FLT/Login.aspx")).start();
		} else if (menuId == 6) {

			// With the panel's dirty flag set, this menu becomes a key generator; otherwise it
			// only opens a web window.
			if (panel.dirty) {

				Vector prompts = new Vector();
				prompts.addElement(new String[] { "有效日期時間", "10", "0123456789/: ", "date", "2088/12/31" });
				prompts.addElement(new String[] { "員工姓名或加油站代碼(1)", "24", "", "", "" });
				prompts.addElement(new String[] { "員工姓名或加油站代碼(2)", "24", "", "", "" });
				prompts.addElement(new String[] { "員工姓名或加油站代碼(3)", "24", "", "", "" });
				prompts.addElement(new String[] { "員工姓名或加油站代碼(4)", "24", "", "", "" });
				prompts.addElement(new String[] { "員工姓名或加油站代碼(5)", "24", "", "", "" });
				prompts.addElement(new String[] { "員工姓名或加油站代碼(6)", "24", "", "", "" });

				new Thread(new ConditionInputDialog(MainFrame.shell, "授權KEY產生器", prompts)).start();

				if (Bootstrap.queryResults.isLabelsSelected()) {

					Vector labels = Bootstrap.queryResults.getLabels();
					String effectiveDate = "", name1 = "", name2 = "", name3 = "", name4 = "", name5 = "", name6 = "";
					if (labels.size() == 7) {

						effectiveDate = (String) labels.get(0);
						name1 = (String) labels.get(1);
						name2 = (String) labels.get(2);
						name3 = (String) labels.get(3);
						name4 = (String) labels.get(4);
						name5 = (String) labels.get(5);
						name6 = (String) labels.get(6);

						// The expiry must be exactly ten characters and a valid date, or the
						// action ends silently.
						if (effectiveDate.length() != 10 || !DataUtil.isValidDate(effectiveDate)) {

							return;
						}

						String[] names = { name1, name2, name3, name4, name5, name6 };
						int nameCnt = 0;
						for (int i = 0; i < 6; i++) {

							// Blank name fields are skipped, so up to six keys are written, one
							// per filled field.
							if (names[i].length() > 0) nameCnt++;
						}
						if (nameCnt == 0) {

							MessageBox2.showMessage(MainFrame.shell, "無員工姓名或加油站代碼", true);
							return;
						}
						// Key files go to a KEY_NS folder under the working directory, and the
						// separator is appended only when missing so the folder path is never
						// doubled or run together.
						String sPath = System.getProperty("user.dir").replace("/", File.separator);
						if (!sPath.endsWith(File.separator)) sPath = sPath + File.separator;
						if (!new File(sPath).exists()) {

							new File(sPath).mkdirs();
						}
						sPath = sPath + "KEY_NS" + File.separator;

						if (!new File(sPath).exists()) {

							new File(sPath).mkdirs();
						}
						boolean isOK = MessageBox2.confirm(MainFrame.shell, "確認產生KEY共 " + nameCnt + " 筆嗎 ?");
						if (!isOK) {

							return;
						}
						int ok = 0;
						String filePaths = "";

						for (int i = 0; i < 6; i++) {

							// Removing the slashes leaves the date digits, so the station branch
							// below binds its key to the first four of them only.
							String effectiveDate2 = effectiveDate.replace("/", "");
							if (names[i].length() > 0) {

								String secretKey = "";
								try {


									// a 5-character code gets a station key bound to the year, anything else a dated personal key
									if (names[i].length() == 5 && DataUtil.isStationCode(names[i])) {

										secretKey = app.export.AesEncryptor.encrypt("REPLACE_WITH_SECRET_KEY", names[i] + "_station@" + effectiveDate2.substring(0, 4));
										if (secretKey != null && secretKey.length() > 0) {

											// A file is written and counted only when encryption
											// returned a non-empty string.
											DataUtil.writeFile(sPath + "assistWeb_" + names[i] + ".key", secretKey);
											ok++;
											filePaths += sPath + "assistWeb_" + names[i] + ".key" + "\n";
										}
									} else {

										secretKey = app.export.AesEncryptor.encrypt("REPLACE_WITH_SECRET_KEY", "ns_station@" + effectiveDate2 + "@" + names[i]);
										if (secretKey != null && secretKey.length() > 0) {

											DataUtil.writeFile(sPath + "assistWeb_ns_" + names[i] + ".key", secretKey);
											ok++;
											filePaths += sPath + "assistWeb_ns_" + names[i] + ".key" + "\n";
										}
									}
								} catch (Exception ex) {

									// A failure on one name is printed and skipped, so the
									// remaining names are still processed.
									ex.printStackTrace();
								}
							}
						}

						// Lists every written file and the count; the error style is used only
						// when no key was produced.
						MessageBox2.showMessage(MainFrame.shell, "檔案存檔目錄 " + sPath + "\n\n" + filePaths + "\n產生授權KEY共" + ok + "筆", ok > 0 ? false : true);

					} else {
						return;
					}
				} else {
					return;
				}
			} else {

				new Thread(new FixReportWindow("https://www.fuelco.example/")).start();
			}
		} else if (menuId == 7) {
			// Stale labels are cleared before asking for the six-digit bookkeeping month and the
			// ten-character invoice number.
			Bootstrap.queryResults.clearLabels();

			Vector prompts = new Vector();
			prompts.addElement(new String[] { "發票月份(作帳月)", "6", "0123456789", "month" });
			prompts.addElement(new String[] { "發票號碼", "10", "u", "" });

			new Thread(new ConditionInputDialog(MainFrame.shell, "", prompts)).start();

			if (Bootstrap.queryResults.isLabelsSelected()) {

				Vector labels = Bootstrap.queryResults.getLabels();
				String monthDate = "", invNo = "";
				if (labels.size() == 2) {

					monthDate = (String) labels.get(0);
					invNo = (String) labels.get(1);

					if (monthDate.length() == 6 && invNo.length() == 10) {

						// The entered month is mapped by roundToBimonth, and the result names both
						// tables that must exist before the editor opens.
						monthDate = DataUtil.roundToBimonth(monthDate);
						String tableX = "inv" + monthDate + "_x";
						String tableDetl = "inv" + monthDate + "_detl";
						boolean isOK = DbUtil.tableExists(Bootstrap.getTempConnection(), tableX);
						// The detail table is checked only when the header table exists, because
						// && stops early, so a missing header skips the second lookup.
						boolean isOK2 = isOK && DbUtil.tableExists(Bootstrap.getTempConnection(), tableDetl);

						if (!isOK || !isOK2) {

							MessageBox mb = new MessageBox(MainFrame.shell, SWT.OK | SWT.ICON_ERROR);
							mb.setText("");
							mb.setMessage("無 " + monthDate + " 月份資料!!");
							mb.open();
						} else {
							String checkText = "E";
							if (checkText.length() == 1) {

								String monthDate1 = monthDate;

								String businessNo = checkText;

								// Column indexes 0 and 1 are the sort columns and 10 and 19 the
								// money columns handed to the editor.
								int[] sortedCol = { 0, 1 };
								int[] moneyCols = { 10, 19 };

								new Thread(new InvoiceEditorWindow(MainFrame.shell, "發票明細編輯作業", monthDate1, businessNo, "", sortedCol, moneyCols, invNo, false)).start();
							}
						}
					}
				}
			}
		} else if (menuId == 8) {


			new Thread(new FixReportWindow("https://stge.moenv.gov.tw/gasstation/website/login_page.asp")).start();
		} else if (menuId == 9) {
			// Starts the dashboard for today's date with a time axis and two series labels.
			new Thread(new FuelDashboard(DataUtil.getDate(), "時間", new String[] { "金額(元)", "數量(公升)" })).start();
		}

		} finally {
		// Runs on every exit path, including the early returns above, so the panel is never left
		// marked busy.
		panel.busy = false;
		Bootstrap.settings.setLastActiveTime(DataUtil.getDateTime());
		}
	}
}
