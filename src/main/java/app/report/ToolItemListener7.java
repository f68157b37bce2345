/*
 * Handles clicks on the toolbar buttons of an invoice editor window, choosing the action by the
 * clicked button's text. Most branches change the window's shared state (period, table names,
 * current invoice, time and island, where clause) and then reload in a fixed order: invoice rows,
 * then detail rows, then item rows, each query followed by its table fill. Input, choice and sync
 * dialogs are started on new threads, and their answers are read back from the static
 * Bootstrap.queryResults and Bootstrap.settings. Deletions and reprints go through the window's
 * methods and connection and are recorded with DbUtil.logMessage.
 */
package app.report;

import java.io.File;
import java.sql.PreparedStatement;
import java.util.Vector;

import app.dialog.MessageBox2;
import app.export.PdfReport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

/**
 * One instance serves one tool item; the constructor arguments fix the mode, island and column
 * definitions for the whole life of the listener.
 */
final class ToolItemListener7 extends SelectionAdapter {
	/**
	 * Only stores references; nothing is queried here, so the window's tables may still be empty
	 * when this runs.
	 */
	ToolItemListener7(InvoiceEditorWindow window, ToolItem button, String mode, String islandCode, String title, Vector columnDefs) {
		this.mode = mode;
		this.islandCode = islandCode;
		this.window = window;
		this.button = button;
		this.title = title;
		this.columnDefs = columnDefs;
	}

	/**
	 * Compares the button text against each label in turn; a text matching no label, or a branch
	 * whose precondition fails (for example the last-row branch on an empty table), falls through
	 * and does nothing.
	 */
	public final void widgetSelected(SelectionEvent selectionevent) {
		// The refresh label reloads all three tables from the current period and where clause
		// without changing the current invoice.
		if (button.getText().equals("整理")) {
			window.invoiceRows = window.loadInvoices();
			window.fillInvoiceTable();
			window.detailRows = window.queryDetails();
			window.fillDetailTable();
			window.itemRows = window.queryItems();
			window.fillItemTable();
			return;
		}
		if (button.getText().equals("上頁")) {
			// Moves up by one page less one row so that one row stays visible from the old page:
			// top 20 with 10 rows per page gives 11; a negative result is clamped to 0.
			int i = window.table.getTopIndex() - window.invoiceRowsPerPage + 1;
			if (i <= 0)
				i = 0;
			// The row landing at the new top becomes the current invoice, keyed by columns 0, 1
			// and 2 (invoice, time, island), and the detail and item tables are reloaded for it.
			if (i >= 0 && i < window.table.getItemCount()) {
				window.currentInvoice = window.table.getItems()[i].getText(0);
				window.currentTranTime = window.table.getItems()[i].getText(1);
				window.currentIsland = window.table.getItems()[i].getText(2);
				window.detailRows = window.queryDetails();
				window.fillDetailTable();
				window.itemRows = window.queryItems();
				window.fillItemTable();
			}
			window.table.setTopIndex(i);
			window.table.setSelection(i);
			return;
		}
		if (button.getText().equals("下頁")) {
			// Mirror of the previous-page step: top 0 with 10 rows per page gives 9, clamped to
			// the last row index. On an empty table j becomes -1, so no row is loaded.
			int j = window.table.getTopIndex() + window.invoiceRowsPerPage - 1;
			if (j >= window.table.getItemCount())
				j = window.table.getItemCount() - 1;
			if (j >= 0) {
				window.currentInvoice = window.table.getItems()[j].getText(0);
				window.currentTranTime = window.table.getItems()[j].getText(1);
				window.currentIsland = window.table.getItems()[j].getText(2);
				window.detailRows = window.queryDetails();
				window.fillDetailTable();
				window.itemRows = window.queryItems();
				window.fillItemTable();
			}
			window.table.setTopIndex(j);
			window.table.setSelection(j);
			return;
		}
		if (button.getText().equals("最前端")) {
			// The first-row jump loads row 0 only when the table has rows; the scroll and
			// selection calls run either way.
			if (window.table.getItemCount() > 0) {
				window.currentInvoice = window.table.getItems()[0].getText(0);
				window.currentTranTime = window.table.getItems()[0].getText(1);
				window.currentIsland = window.table.getItems()[0].getText(2);
				window.detailRows = window.queryDetails();
				window.fillDetailTable();
				window.itemRows = window.queryItems();
				window.fillItemTable();
			}
			window.table.setTopIndex(0);
			window.table.setSelection(0);
			return;
		}
		if (button.getText().equals("最末端")) {
			// For the last-row jump, selection and scrolling happen only inside this guard, so on
			// an empty table this branch does nothing.
			if (window.table.getItemCount() > 0) {
				window.currentInvoice = window.table.getItems()[window.table.getItemCount() - 1].getText(0);
				window.currentTranTime = window.table.getItems()[window.table.getItemCount() - 1].getText(1);
				window.currentIsland = window.table.getItems()[window.table.getItemCount() - 1].getText(2);
				window.detailRows = window.queryDetails();
				window.fillDetailTable();
				window.itemRows = window.queryItems();
				window.fillItemTable();
				window.table.setTopIndex(window.table.getItemCount() - 1);
				window.table.setSelection(window.table.getItemCount() - 1);
				return;
			}
		} else if (button.getText().equals("新增") && mode.equals("2")) {
			Vector vector;
			(vector = new Vector()).addElement(new String[] { "發票號碼", "10", "u", "", "" });
			vector.addElement(new String[] { "日期時間", "19", "1234567890 :/", "date_time", DataUtil.getDateTime() });
			vector.addElement(new String[] { "島別", "2", "0123456789", "island", "03" });
			vector.addElement(new String[] { "統一編號", "8", "0123456789", "", "" });
			new Thread(new ConditionInputDialog(window.shell, "", vector)).start();
			QueryState querystate;
			Vector labels;
			// Goes on only when the dialog confirmed and returned exactly four values, in field
			// order: invoice, time, island, unified id.
			if ((querystate = Bootstrap.queryResults).labelsSelected && (labels = querystate.getLabels()).size() == 4) {
				String invoiceNo = ((String) labels.get(0)).toUpperCase();
				String tranTime = (String) labels.get(1);
				String island = (String) labels.get(2);
				String unifiedId;
				// An empty unified id is accepted; a non-empty one must pass
				// DataUtil.isValidUnifiedId, otherwise the add stops here.
				if ((unifiedId = (String) labels.get(3)).length() > 0 && !DataUtil.isValidUnifiedId(unifiedId)) {
					MessageBox messagebox;
					(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
					messagebox.setMessage((new StringBuilder("統一編號 : ")).append(unifiedId).append(" 錯誤!!").toString());
					messagebox.open();
					return;
				}
				// An invalid invoice number or date-time ends the branch silently, with no
				// message.
				if (DataUtil.isInvoiceNumber(invoiceNo) && DataUtil.isValidDateTime(tranTime)) {
					new Thread(new InvoiceMainFrame(window.shell, "新增發票", window.period, invoiceNo, tranTime, island, mode, unifiedId, "")).start();
					// Selection moves to the new invoice and the tables reload only when
					// InvoiceEditorWindow.isReadOnly() returns true after the entry frame starts.
					if (InvoiceEditorWindow.isReadOnly()) {
						window.currentInvoice = invoiceNo;
						window.currentTranTime = tranTime;
						window.currentIsland = island;
						window.invoiceRows = window.loadInvoices();
						window.fillInvoiceTable();
						window.detailRows = window.queryDetails();
						window.fillDetailTable();
						window.itemRows = window.queryItems();
						window.fillItemTable();
						return;
					}
				}
			}
		} else if (button.getText().equals("新增")) {
			String island = "";
			String subCode = "";
			// Picks island and sub-code from the mode: E uses the listener's islandCode with "00",
			// M2 uses "00"/"01", M3 uses "00"/"02"; any other mode leaves island empty and is
			// refused below.
			if (mode.equals("E")) {
				island = islandCode;
				subCode = "00";
			} else if (mode.equals("M2")) {
				island = "00";
				subCode = "01";
			} else if (mode.equals("M3")) {
				island = "00";
				subCode = "02";
			}
			if (island.length() == 0) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage("無法判讀需開立發票島別!!\n");
				messagebox.open();
				return;
			}
			String issueDate;
			// Default issue date is yesterday if its yyyyMM (for example "2024/03/15" becomes
			// "202403") rounds to the selected period; otherwise it is the period's last day, such
			// as "2024/04/30" for "202404". This default is kept only when the dialog below does
			// not return exactly three values.
			if (!DataUtil.roundToBimonth((issueDate = DataUtil.getDateOffset(-1)).replace("/", "")
					.substring(0, 6)).equals(window.period)) {
				// default to the last day of the selected period
				int lastDay = DataUtil.daysInMonth(window.period);
				issueDate = (new StringBuilder()).append(window.period.substring(0, 4)).append("/").append(window.period.substring(4)).append("/").append(lastDay).toString();
			}
			Vector fields = new Vector();
			String unifiedId = "";
			String carrier = "";
			(fields).addElement(new String[] { "發票日期", "10", "0123456789/", "date", DataUtil.getDateOffset(-1) });
			fields.addElement(new String[] { "統一編號", "8", "0123456789", "e_company", "" });
			fields.addElement(new String[] { "手機載具", "8", "upper", "", "" });
			new Thread(new ConditionInputDialog(window.shell, "", fields)).start();
			// Cancelling the dialog ends the add with no message.
			if (!Bootstrap.queryResults.isLabelsSelected())
				return;
			Vector labels;
			if ((labels = Bootstrap.queryResults.getLabels()).size() == 3) {
				issueDate = (String) labels.get(0);
				unifiedId = (String) labels.get(1);
				carrier = (String) labels.get(2);
			}
			// A carrier is honoured only in mode E; for M2 and M3 it is blanked before any
			// validation, so it can never cause a rejection there.
			if (!mode.equals("E"))
				carrier = "";
			// Checks run in a fixed order and the first failure shows its message and returns:
			// carrier, date format, unified id, id-with-carrier conflict, period match, then the
			// age limits.
			if (carrier.length() > 0 && !DataUtil.isValidCarrierId("3J0002", carrier)) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage((new StringBuilder("手機載具")).append(carrier).append(" 檢核有誤").toString());
				messagebox.open();
				return;
			}
			if (issueDate.length() != 10 || !DataUtil.isValidDate(issueDate)) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage((new StringBuilder("本月份: ")).append(window.period).append("\n\n開立日期 : ")
						.append(issueDate).append(" 有誤").toString());
				messagebox.open();
				return;
			}
			if (unifiedId.length() > 0 && !DataUtil.isValidUnifiedId(unifiedId)) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage((new StringBuilder("統一編號 : ")).append(unifiedId).append(" 錯誤!!").toString());
				messagebox.open();
				return;
			}
			// A full 8-digit unified id and a carrier may not be used on the same invoice.
			if (unifiedId.length() == 8 && carrier.length() > 0) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage((new StringBuilder("統一編號 : ")).append(unifiedId).append(" 不能有載具號碼 ").append(carrier).toString());
				messagebox.open();
				return;
			}
			// The issue date must fall in the selected period under the same yyyyMM rounding used
			// for the default above.
			if (issueDate.length() == 10 && !DataUtil.roundToBimonth(issueDate.replace("/", "")
					.substring(0, 6)).equals(window.period)) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage((new StringBuilder("本月份: ")).append(window.period).append("\n\n開立日期 : ")
						.append(issueDate).append(" 有誤").toString());
				messagebox.open();
				return;
			}
			// In mode E without a unified id, a day difference of 3 or more from today is refused;
			// 2 is still accepted.
			if (mode.equals("E") && unifiedId.length() == 0
					&& DataUtil.daysBetween(DataUtil.getDate(), issueDate) > 2) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText(window.period);
				messagebox.setMessage((new StringBuilder("無統編 開立日期 超過 前 2")).append(" 天!!\n").toString());
				messagebox.open();
				return;
			}
			// The limit with a unified id is 6 days unless window.getDateLimit gives a positive
			// value for this date: with the default, a difference of 6 is refused and 5 passes.
			int maxDays = 6;
			int allowed;
			if ((allowed = window.getDateLimit(issueDate)) > 0)
				maxDays = allowed;
			if (mode.equals("E") && unifiedId.length() == 8
					&& DataUtil.daysBetween(DataUtil.getDate(), issueDate) >= maxDays) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText(window.period);
				messagebox.setMessage(((new StringBuilder("統一編號 : ")).append(unifiedId)).append("\n\n開立日期 ")
						.append(issueDate).append(" 超過 前 ").append(maxDays).append(" 天!!\n").toString());
				messagebox.open();
				return;
			}
			// After the range dialog, both range bounds are read from InvoiceEditorWindow and must
			// be exactly 10 characters each.
			new Thread(new InvoiceRangeDialog4(window.shell, window.period, mode, island, subCode)).start();
			String rangeStart = InvoiceEditorWindow.getBranchName();
			String rangeEnd = InvoiceEditorWindow.getMachineCode();
			if (rangeStart.length() != 10 || rangeEnd.length() != 10) {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage("系統無法取得號碼區間");
				messagebox.open();
				return;
			}
			// resolveRange returns {invoice number, date-time}; the result is accepted only when
			// the number has 10 characters, the time has 19, and the time's first 10 characters
			// equal the issue date.
			String range[] = DbHelper.resolveRange(window.period,
					mode, island, subCode, issueDate, rangeStart, rangeEnd);
			String newInvoiceNo = range[0];
			String newTranTime;
			if ((newTranTime = range[1]).length() == 19 && newInvoiceNo.length() == 10
					&& newTranTime.substring(0, 10).equals(issueDate)) {
				new Thread(new InvoiceMainFrame(window.shell, "新增發票", window.period, newInvoiceNo,
						newTranTime, island, mode, unifiedId, carrier)).start();
				// As in the manual-entry branch, selection and reload follow only when
				// isReadOnly() is true.
				if (InvoiceEditorWindow.isReadOnly()) {
					window.currentInvoice = newInvoiceNo;
					window.currentTranTime = newTranTime;
					window.currentIsland = island;
					window.invoiceRows = window.loadInvoices();
					window.fillInvoiceTable();
					window.detailRows = window.queryDetails();
					window.fillDetailTable();
					window.itemRows = window.queryItems();
					window.fillItemTable();
					return;
				}
			} else {
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				// The error lists the inputs and both computed values, printing "無" in place of an
				// empty one.
				messagebox
						.setMessage((new StringBuilder("系統自動判讀結果有誤\n\n發票月份")).append(window.period)
								.append(" 類型 ").append(mode).append(" 島別 ").append(island)
								.append(" 開立日期 ").append(issueDate).append("\n\n計算出號碼=")
								.append(newInvoiceNo.length() != 0 ? ((Object) (newInvoiceNo)) : "無")
								.append("\n\n計算出日期時間=")
								.append(newTranTime.length() != 0 ? ((Object) (newTranTime)) : "無").toString());
				messagebox.open();
				return;
			}
		} else {
			// Deletion works on checked rows; an empty table skips to the next labels, so no
			// "nothing checked" message appears in that case.
			if (button.getText().equals("刪除") && window.table.getItemCount() > 0) {
				int eInvoiceFound = 0;
				Vector selected = new Vector();
				for (int row = 0; row < window.table.getItemCount(); row++)
					if (window.table.getItems()[row].getChecked()) {
						// Each checked row is copied through window.extendedColumns: element 8 of
						// each definition is the table column index to read, and the values keep
						// the definitions' order.
						String values[] = new String[window.extendedColumns.size()];
						for (int col = 0; col < window.extendedColumns.size(); col++) {
							int columnIndex = Integer
									.valueOf(window.extendedColumns
											.get(col)[8]).intValue();
							values[col] = window.table.getItems()[row].getText(columnIndex);
						}

						(selected).addElement(values);
						// Column 3 marks the invoice type; the first checked "E" row stops the
						// scan and blocks the whole deletion, even if other checked rows come
						// before it.
						if (window.table.getItems()[row].getText(3).equals("E")) {
							eInvoiceFound = 1;
							break;
						}
					}

				if (selected.size() > 0) {
					if (eInvoiceFound != 0) {
						MessageBox messagebox;
						(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
						messagebox.setMessage("電子發票不得刪除!!\n");
						messagebox.open();
						return;
					}
					// Deletion goes ahead only if the sync task leaves an editor in the sync result.
					// Otherwise the method returns with no prompt.
					new Thread(new SyncTask(window.shell, true)).start();
					if (Bootstrap.settings.getSyncResult().length() > 0) {
						MessageBox messagebox;
						(messagebox = new MessageBox(window.shell,
								SWT.ICON_INFORMATION | SWT.YES | SWT.NO)).setText("");
						messagebox.setMessage((new StringBuilder("是否刪除所勾選的資料?\n\n 共 "))
								.append(selected.size()).append(" 筆\n").toString());
						int answer;
						// 64 is SWT.YES; any other answer leaves the rows in place.
						if ((answer = messagebox.open()) == 64) {
							boolean deleted = window.saveInvoiceRows(selected);
							MessageBox resultBox;
							(resultBox = new MessageBox(window.shell, deleted ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK))).setText("");
							resultBox
									.setMessage((new StringBuilder("刪除結果 : "))
											.append(deleted ? "成功" : "失敗").toString());
							resultBox.open();
							if (deleted) {
								// Builds one log line for all rows, pairing each value with
								// element 2 of its column definition: title "T" with one row of
								// two columns gives "T 刪除 a=1 b=2".
								String logText = (new StringBuilder(String.valueOf(title)))
										.append(" 刪除").toString();
								for (int i = 0; i < selected.size(); i++) {
									for (int j = 0; j < ((String[]) selected
											.get(i)).length; j++) {
										String columnName = window.extendedColumns
												.get(j)[2];
										logText = (new StringBuilder(String.valueOf(logText)))
												.append(" ").append(columnName).append("=")
												.append(((String[]) selected
														.get(i))[j])
												.toString();
									}

								}

								DbUtil.logMessage(logText);
								// After a successful delete all three tables reload; the current
								// invoice fields are not cleared, so they may still name a removed
								// row.
								window.invoiceRows = window.loadInvoices();
								window.fillInvoiceTable();
								window.detailRows = window.queryDetails();
								window.fillDetailTable();
								window.itemRows = window.queryItems();
								window.fillItemTable();
								return;
							}
						}
					}
					return;
				}
				MessageBox messagebox;
				(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				messagebox.setMessage("沒有符合勾選的資料!!");
				messagebox.open();
				return;
			}
			if (button.getText().equals("補印")) {
				// Reprinting needs the company name, phone and address to be non-empty, a
				// 5-character station code and an 8-character unified id from Bootstrap.fileStore;
				// the message shows all five values.
				String companyName = Bootstrap.fileStore.getCompanyName();
				String phone = Bootstrap.fileStore.getPhone();
				String address = Bootstrap.fileStore.getAddress();
				if (companyName.length() == 0 || phone.length() == 0 || address.length() == 0
						|| Bootstrap.fileStore.getStationCode().length() != 5
						|| Bootstrap.fileStore.getUnifiedId().length() != 8) {
					MessageBox messagebox;
					(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
					messagebox
							.setMessage((new StringBuilder("公司簡稱 : ")).append(companyName)
									.append("\n\n加油站代碼 (長度須等於5): ")
									.append(Bootstrap.fileStore.getStationCode())
									.append("\n\n公司統一編號 (長度須等於8) : ")
									.append(Bootstrap.fileStore.getUnifiedId()).append("\n\n連絡電話 : ")
									.append(phone).append("\n\n地址 : ").append(address)
									.append("\n\n以上均要有資料方可執行!!\n").toString());
					messagebox.open();
					return;
				}
				// Reads the invoice's unified id and encrypted code from fixed rows 4 and 15 of
				// the detail table, column 1, so the detail table must already hold the current
				// invoice.
				final String e_unifiedid = window.detailTable.getItems()[4].getText(1);
				String encryptedCode = window.detailTable.getItems()[15].getText(1);
				String inv = window.currentInvoice;
				String tranTime = window.currentTranTime;
				// A current time shorter than 10 characters means no usable invoice is selected,
				// and the date part is needed below to build the check code.
				if (tranTime.length() < 10)
					return;
				// a stored 4-digit code is used as is, anything else is decoded first
				String dispCheckCode = encryptedCode.length() == 4 && DataUtil.isDigits(encryptedCode) ? encryptedCode
						: DbHelper.buildCheckCode(encryptedCode, window.currentTranTime.substring(0, 10).replace("/", ""), Bootstrap.fileStore.getUnifiedId(), Bootstrap.fileStore.getStationCode());
				boolean allowed = true;
				// Group stations need the special key. Other stations need an editor in the sync
				// result after the sync task runs.
				if (Bootstrap.settings.isGroupStation()) {
					if (Bootstrap.settings.hasSpecialKey())
						allowed = true;
					else {
						MessageBox messagebox;
						(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText(((new StringBuilder(String.valueOf(inv))).append(" ").append(tranTime).append(" ").append(dispCheckCode).toString()));
						messagebox.setMessage("北基集團站須要有專用key者方可使用此功能!!");
						messagebox.open();
						allowed = false;
					}
				} else {
					new Thread(new SyncTask(window.shell, true)).start();
					allowed = Bootstrap.settings.getSyncResult().length() > 0;
				}
				if (allowed) {
					String choices[] = {
							"只有明細表",
							"只有發票",
							"包含發票及明細表",
							"PDF檔(A4)"
					};
					// Index 4 (PDF) skips all the checks in the next block; any selection outside
					// 1 to 4 does nothing further.
					new Thread(new ChoiceWindow(window.shell, "選擇列印型態 ", choices)).start();
					int printType;
					if ((printType = Bootstrap.queryResults.getSelectedIndex()) > 0
							&& printType <= 3) {
						// When the check code is not four digits, a four-digit code can be entered
						// by hand, but only if isRandomCodeRequired() is set; otherwise the
						// reprint fails here.
						if (dispCheckCode.length() != 4 || !DataUtil
								.isDigits(dispCheckCode)) {
							String randomCode = "";
							if (Bootstrap.settings.isRandomCodeRequired()) {
								Bootstrap.queryResults.clearLabels();
								Vector fields;
								(fields = new Vector()).addElement(new String[] {
										"正確的隨機明碼(4碼)", "4", "0123456789", "", ""
								});
								new Thread(new ConditionInputDialog(window.shell, "", fields, "補開發票")).start();
								if (Bootstrap.queryResults.isLabelsSelected())
									randomCode = (String) Bootstrap.queryResults.getLabels().get(0);
							}
							if (randomCode.length() == 4 && DataUtil.isDigits(randomCode))
								dispCheckCode = randomCode;
							else {
								MessageBox messagebox;
								(messagebox = new MessageBox(window.shell,
										SWT.ICON_ERROR | SWT.OK)).setText("");
								messagebox.setMessage((new StringBuilder("發票號碼 ")).append(inv)
										.append("\n\n日期時間 ").append(tranTime)
										.append("\n\n加密隨機碼 ").append(encryptedCode)
										.append("\n\n隨機碼判讀錯誤!!\n").toString());
								messagebox.open();
								return;
							}
						}
						int printedCount;
						// getReprintCount returns -2 for a non-electronic invoice and a positive
						// count when it was already reprinted; either case stops the reprint.
						if ((printedCount = window.getReprintCount()) == -2) {
							MessageBox messagebox;
							(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText((new StringBuilder("訊息 "))
									.append(printedCount).toString());
							messagebox.setMessage((new StringBuilder("發票號碼 : ")).append(inv)
									.append("\n\n開立時間 : ").append(tranTime)
									.append("隨機明碼 : ").append(dispCheckCode)
									.append("\n\n非電子發票不能補印\n").toString());
							messagebox.open();
							return;
						}
						if (printedCount > 0) {
							MessageBox messagebox;
							(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText((new StringBuilder("訊息 "))
									.append(printedCount).toString());
							messagebox.setMessage((new StringBuilder("發票號碼 : ")).append(inv)
									.append("\n\n開立時間 : ").append(tranTime)
									.append("\n\n隨機明碼 : ").append(dispCheckCode)
									.append("\n\n本張電子發票已補印過\n").toString());
							messagebox.open();
							return;
						}
						// A printer status other than 1 stops types 1 to 3 before anything is
						// printed.
						if (Bootstrap.fileStore.getPrinterStatus() != 1) {
							MessageBox messagebox;
							(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText(((new StringBuilder(String.valueOf(inv))).append(" ").append(tranTime).append(" ").append(dispCheckCode).toString()));
							messagebox.setMessage("電子發票列印設備未準備好!!");
							messagebox.open();
							return;
						}
					}
					// Type 1 prints only the detail list, with uploadInvoices' second argument
					// false; it neither asks for confirmation nor updates the reprint counter.
					if (printType == 1) {
						new Thread(new InvoiceHeaderDialog(window.shell)).start();
						boolean printed = window.uploadInvoices(dispCheckCode, false, true);
						MessageBox messagebox;
						(messagebox = new MessageBox(window.shell, printed ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK))).setText("");
						messagebox.setMessage((new StringBuilder("列印電子發票明細表 "))
								.append(printed ? "成功" : "失敗").toString());
						messagebox.open();
						return;
					}
					if (printType == 2 || printType == 3) {
						int status;
						// Any non-zero status stops the reprint; codes -1 and 1 to 5 add a
						// specific reason, and other codes show only the invoice header lines.
						if ((status = window.getInvoiceStatus()) != 0) {
							String message = (new StringBuilder("發票號碼 : ")).append(window.currentInvoice).append("\n\n開立時間 : ").append(window.currentTranTime).append("\n\n島別 : ").append(window.currentIsland).append("\n\n").toString();
							if (status == -1)
								message = (new StringBuilder(String.valueOf(message))).append("無此發票資料不能補印").toString();
							else if (status == 1)
								message = (new StringBuilder(String.valueOf(message))).append("此發票已捐贈不能補印").toString();
							else if (status == 2)
								message = (new StringBuilder(String.valueOf(message))).append("此發票用載具").toString();
							else if (status == 3)
								message = (new StringBuilder(String.valueOf(message))).append("補印次數超過1次以上").toString();
							else if (status == 4)
								message = (new StringBuilder(String.valueOf(message))).append("已作廢發票不能補印").toString();
							else if (status == 5)
								message = (new StringBuilder(String.valueOf(message))).append("已註銷發票不能補印").toString();
							MessageBox messagebox;
							(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
							messagebox.setMessage(message);
							messagebox.open();
							return;
						}
						MessageBox messagebox;
						(messagebox = new MessageBox(window.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setText("");
						messagebox.setMessage("是否確認補印發票?\n\n(只能補印壹次)\n");
						int answer;
						// 64 is SWT.YES. The third argument to uploadInvoices is false for
						// invoice-only (type 2) and true for invoice plus detail (type 3).
						if ((answer = messagebox.open()) == 64) {
							boolean printed;
							if (printed = window.uploadInvoices(dispCheckCode, true,
									printType != 2)) {
								PreparedStatement statement = null;
								try {
									// Increments the rep counter of the current row keyed by
									// invoice, time and island, which is what getReprintCount
									// later reads as already reprinted; a failure is only printed
									// to stderr.
									statement = window.conn.prepareStatement((new StringBuilder("update ")).append(window.invoiceTableName).append(" set rep=rep+1 where invoice=? and tran_time=? and island=?").toString());
									statement.setString(1, window.currentInvoice);
									statement.setString(2, window.currentTranTime);
									statement.setString(3, window.currentIsland);
									statement.executeUpdate();
								} catch (Exception e) {
									System.err
											.println(((new StringBuilder(String
													.valueOf(DbUtil
															.getClassName())))
													.append(".")
													.append(Thread
															.currentThread()
															.getStackTrace()[1]
															.getMethodName()))
													.append("  : ").append(e).toString());
								} finally {
									try {
										// When prepareStatement itself failed, statement is still
										// null; the NullPointerException from close is swallowed
										// by the empty catch.
										statement.close();
									} catch (Exception e1) {
									}
								}
								// This log line and the detail reload run only on success; the
								// outcome line after the block is logged for both success and
								// failure.
								DbUtil.logMessage((new StringBuilder("補印電子發票 ")).append(window.currentInvoice).append(" ").append(window.currentTranTime).toString());
								window.detailRows = window.queryDetails();
								window.fillDetailTable();
							}
							DbUtil.logMessage((new StringBuilder("補印電子發票  ")).append(inv).append(" ").append(tranTime).append(" : ").append(printed ? "成功" : "失敗").toString());
							MessageBox resultBox;
							(resultBox = new MessageBox(window.shell, printed ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK))).setText("");
							resultBox.setMessage((new StringBuilder("補印電子發票  "))
									.append(inv).append(" ")
									.append(printed ? "成功" : "失敗").toString());
							resultBox.open();
						}
					} else if (printType == 4) {
						// A PDF needs an 8-character unified id on the invoice unless
						// isRandomCodeRequired() is set.
						if (e_unifiedid.length() != 8
								&& !Bootstrap.settings.isRandomCodeRequired()) {
							MessageBox2.showMessage(window.shell, "無統一編號不能產生pdf(A4)報表", true);
						} else {
							// The file name is the PDF prefix, then the station code, "_A4_" and
							// the invoice: prefix "p/" with station "12345" and invoice
							// "AB12345678" gives "p/12345_A4_AB12345678.pdf".
							String pdfPath = (new StringBuilder(
									String.valueOf(Bootstrap.settings
											.getPdfPrefix())))
									.append(Bootstrap.settings
											.getStationCode())
									.append("_A4_").append(inv).append(".pdf")
									.toString();
							DbHelper.printInvoice(window.conn,
									pdfPath, window.period, inv);
							File getFile = new File(pdfPath);
							// The file's existence after printInvoice is the only success signal;
							// when it is missing, a message is shown instead.
							if (getFile.getAbsoluteFile().exists())
								PdfReport.showProgressWindow(pdfPath);
							else
								MessageBox2
										.showMessage(
												window.shell,
												(new StringBuilder(
														String.valueOf(pdfPath)))
														.append("\n無法產生報表\n查無資料")
														.toString(), true);
						}
					}
				}
			} else if (button.getText().equals("切換月份")) {
				new Thread(new MonthInputDialog(window.shell, "選擇處理發票月份(雙數月)")).start();
				String month;
				// Only a six-character month is used. It is rounded with roundToBimonth, and the
				// switch happens only if the matching "inv<period>_x" table exists.
				if ((month = Bootstrap.queryResults.getNote()).length() == 6) {
					String newPeriod = DataUtil.roundToBimonth(month);
					String tableName = (new StringBuilder("inv")).append(newPeriod).append("_x").toString();
					if (DbUtil.tableExists(window.conn, tableName)) {
						// Both table names are rebuilt from the new period, and the current
						// invoice is cleared so the detail queries start with no selection.
						window.period = newPeriod;
						window.invoiceTableName = (new StringBuilder("inv")).append(window.period).append("_x").toString();
						window.detailTableName = (new StringBuilder("inv")).append(window.period).append("_detl").toString();
						window.currentInvoice = "";
						window.currentTranTime = "";
						window.currentIsland = "";
						// Rebuilds 13 filter rows {flag, from, to} in the order of columnDefs: row
						// 1 is the date-time range of one day and row 3 is the mode; only "Y" rows
						// reach the where clause.
						Bootstrap.queryResults.clearRows();
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						String lastDate;
						// never filter beyond today
						if ((lastDate = (new StringBuilder(String.valueOf(window.period.substring(0, 4)))).append("/").append(window.period.substring(4)).append("/").append(DataUtil.daysInMonth(window.period)).toString()).compareTo(DataUtil.getDate()) > 0)
							lastDate = DataUtil.getDate();
						Bootstrap.queryResults
								.addRow(new String[] {
										"Y", (new StringBuilder(String.valueOf(lastDate))).append(" 00:00:00").toString(), (new StringBuilder(String.valueOf(lastDate))).append(" 23:59:59").toString()
								});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"Y", mode, mode
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Bootstrap.queryResults.addRow(new String[] {
								"N", "", ""
						});
						Vector rows = Bootstrap.queryResults.getRows();
						String where = "";
						for (int i = 0; i < rows.size(); i++)
							if (((String[]) rows.get(i))[0].equals("Y")) {
								// Element 0 of the matching columnDefs entry is an index into
								// window.invoiceColumns, whose element 1 is the SQL column name.
								int columnIndex = Integer
										.valueOf(
												((String[]) columnDefs
														.get(i))[0]).intValue();
								String column[];
								String columnName = (column = window.invoiceColumns
										.get(columnIndex))[1];
								where = (new StringBuilder(String.valueOf(where)))
										.append("(").append(columnName).append(">='")
										.append(((String[]) rows
												.get(i))[1]).append("' and ").append(columnName)
										.append("<='").append(((String[]) rows
												.get(i))[2])
										.append("') and ")
										.toString();
							}

						// Each term ends in "and ", so cutting 4 characters drops the last
						// connector: one date term leaves "(t>='a' and t<='b') ". With no "Y" rows
						// the clause is empty.
						window.whereClause = where.length() >= 4 ? where
								.substring(0, where.length() - 4) : "";
						window.invoiceRows = window.loadInvoices();
						window.fillInvoiceTable();
						window.detailRows = window.queryDetails();
						window.fillDetailTable();
						window.itemRows = window.queryItems();
						window.fillItemTable();
						return;
					}
					MessageBox messagebox;
					(messagebox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
					messagebox.setMessage((new StringBuilder("無 ")).append(newPeriod).append(" 資料!!").toString());
					messagebox.open();
					return;
				}
			} else if (button.getText().equals("轉檔")) {
				// Exports whatever the invoice table currently shows, with its current filter.
				ExcelExporter.exportTableToXls(window.shell, window.table);
				return;
			} else if (button.getText().equals("離開"))
				window.shell.close();
		}
	}


	/**
	 * The only field that is not final, though this class never reassigns it.
	 */
	private InvoiceEditorWindow window;
	private final ToolItem button;
	/**
	 * Selects the add behaviour ("2", "E", "M2", "M3") and is used as the mode filter value when
	 * the month is switched.
	 */
	private final String mode;
	/**
	 * Island code used only when adding in mode E.
	 */
	private final String islandCode;
	/**
	 * Prefix of the deletion log line.
	 */
	private final String title;
	/**
	 * Parallel to the 13 filter rows built on a month switch; element 0 of each entry is an index
	 * into window.invoiceColumns.
	 */
	private final Vector columnDefs;
}
