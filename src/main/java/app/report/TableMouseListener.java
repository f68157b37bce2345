/*
 * Acts on a click in the summary table by finding the clicked cell and picking one action for it.
 * Clicks are ignored unless the panel's shift code has 9 characters. In row R or S, an odd-column
 * cell reading "試算" runs an island check and shows the result. Other odd columns open a detail
 * form or the summary panel for an island group. Even columns open an inline editor whose input is
 * filtered by DigitVerifyListener4 and saved by CellEditorListener9. Both forms and editors first
 * require a weather value.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import app.dialog.MessageBox2;

final class TableMouseListener implements Listener {

	final ShiftReportWindow2 panel;

	TableMouseListener(ShiftReportWindow2 panel) {

		this.panel = panel;
	}

	@Override
	public final void handleEvent(final Event e) {

		Rectangle ca = panel.summaryTable.getClientArea();

		Point p = new Point(e.x, e.y);

		int index = panel.summaryTable.getTopIndex();

		// Rows are scanned from the top visible index. The flag records whether any cell of the
		// row overlaps the client area, and a row with none ends the scan.
		while (index < panel.summaryTable.getItemCount()) {

			boolean visită = false;

			final TableItem item = panel.summaryTable.getItem(index);

			for (int columnCount = 0; columnCount < panel.summaryTable.getColumnCount(); columnCount++) {

				final Rectangle rect = item.getBounds(columnCount);

				if (rect.contains(p)) {

					final int i = columnCount;

					if (panel.shift.length() != 9) {
						break;
					}

					String rowTitle = item.getText(0);

					// Columns 0 and 1 and rows whose first cell reads D, N or Q are never acted
					// on. Rows O and P are blocked in odd columns, and rows T, U and V in even
					// columns.
					if (i == 0 || i == 1 || rowTitle.equals("D") || rowTitle.equals("N") || rowTitle.equals("Q") ||

							(i % 2 == 1 && (rowTitle.equals("O") || rowTitle.equals("P"))) ||

							(i % 2 == 0 && (rowTitle.equals("T") || rowTitle.equals("U") || rowTitle.equals("V")))) {

						break;
					}

					if (rowTitle.equals("R")) {

						if (i % 2 == 0) {
							break;
						}

						String islandCode = item.getText(i);

						if (!islandCode.contains("試算")) {
							return;
						}

						// A cell reading "3島試算" becomes "03" and checks that island alone, while
						// "全島試算" checks islands 01 to 10. A code of any other length ends the
						// click.
						islandCode = islandCode.contains("全島") ? "all" : islandCode.replace("島試算", "");

						String from = "", to = "", title2 = "";

						if (islandCode.equals("all")) {
							from = "01";
							to = "10";
							title2 = "全島";
						} else if (islandCode.length() == 1) {
							islandCode = "0" + islandCode;
							from = islandCode;
							to = islandCode;

							title2 = "島別 : " + islandCode;
						} else if (islandCode.length() == 2) {
							from = islandCode;
							to = islandCode;

							title2 = "島別 : " + islandCode;
						} else {
							return;
						}

						int[] values = DbHelper.getInvoiceAmounts(panel.shift, from, to);

						int invoiceSum = 0;

						int value;

						// Only rows 0 to 12 count: rows 0-2 add, rows 4-6 and 9-12 subtract, and
						// rows 3, 7 and 8 are left out. Example: Q1 5000 and Q2 200, with rows 0-2
						// at 4000, rows 4-6 at 300 and rows 9-12 at 100, give 3600 and an amount
						// of 1200, shown with the error icon.
						for (int x = 0; x < panel.summaryTable.getItemCount(); x++) {

							if (x >= 13) {
								continue;
							}

							// temp row
							final TableItem tempItem = panel.summaryTable.getItem(x);

							String strVal = tempItem.getText(i);

							value = strVal.length() == 0 ? 0 : Integer.valueOf(strVal);

							if (x <= 2) {
								invoiceSum += value;
							} else if (x >= 4 && x <= 6) {
								invoiceSum -= value;
							} else if (x >= 9 && x <= 12) {
								invoiceSum -= value;
							}
						}

						int amount = values[0] - values[1] - invoiceSum;

						int style = amount == 0 ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK;

						MessageBox mb = new MessageBox(panel.mainShell, style);
						mb.setText("班別 " + panel.shift);
						mb.setMessage(title2 + "\n\n班報發票總金額(Q1)==> " + values[0] + " 元 \n\n班報作廢金額(Q2)==> " + values[1]
								+ "  元\n\n發票應開標準Q3=D-(E+F+G+J+L+L+M)==> " + invoiceSum + " 元\n\n應繳回(Q1-Q2-Q3)==> " + amount + " 元");

						mb.open();

						return;
					}

					if (rowTitle.equals("S")) {

						if (i % 2 == 0) {
							break;
						}

						String islandCode = item.getText(i);

						if (!islandCode.contains("試算")) {
							return;
						}

						islandCode = islandCode.contains("全島") ? "all" : islandCode.replace("島試算", "");

						String from = "", to = "", title2 = "";

						if (islandCode.equals("all")) {
							from = "01";
							to = "10";
							title2 = "全島";
						} else if (islandCode.length() == 1) {
							islandCode = "0" + islandCode;
							from = islandCode;
							to = islandCode;

							title2 = "島別 : " + islandCode;
						} else if (islandCode.length() == 2) {
							from = islandCode;
							to = islandCode;

							title2 = "島別 : " + islandCode;
						} else {
							return;
						}

						// Island parsing matches row R. An empty result means every gun difference
						// is within range; otherwise the rows are shown in a table dialog.
						final Vector rows = DbHelper.getGunDiffRows(panel.shift, from, to);

						if (rows.size() == 0) {

							MessageBox mb = new MessageBox(panel.mainShell, SWT.ICON_INFORMATION | SWT.OK);
							mb.setText("班別 " + panel.shift);
							mb.setMessage(title2 + "\n\n班報油槍試算誤差在範圍內");

							mb.open();

							return;
						}

						MessageBox2.showTable(panel.mainShell, rows);

						return;
					}

					// An even column in a row whose first cell has this exact highlight colour
					// cannot be edited directly, so an error message is shown instead.
					if (i % 2 == 0 && item.getBackground(0).equals(new Color(panel.display, new RGB(0xff, 0xb9, 0xff)))) {

						MessageBox mb = new MessageBox(panel.mainShell, SWT.ICON_ERROR | SWT.OK);

						mb.setText("");
						mb.setMessage("[" + item.getText(1) + "]金額已設定為明細加總為準" + "\n\n請按[明細]項目編輯" + "\n\n若要重設參數請按[說明及設定]");

						mb.open();

						break;
					}

					// With no weather yet, the picker is started and its first item, if non-empty,
					// becomes the weather. The value is saved for the shift and shown in the
					// button or the status group, depending on networkFlag. If it is still empty,
					// the click stops here.
					if (panel.weather.length() == 0) {

						new Thread(new QuickSelect(panel.mainShell, "", "weather", panel.weather)).start();

						Vector v = Bootstrap.queryResults.items;

						String weather;

						if (v.size() > 0) {

							weather = (String)v.get(0);

							if (weather.length() > 0) {
								panel.weather = weather;
							}

							ShiftReportWindow2.saveWeather(panel.shift, panel.weather);

							if (!Bootstrap.settings.networkFlag) {
								panel.weatherButton.setText("天氣 " + panel.weather);
							} else {
								panel.statusGroup.setText(panel.shift + " 班報狀態 : " + (panel.shiftLocked ? "鎖定" : "未鎖定") + " |天氣 " + panel.weather);
							}
						}

						if (panel.weather.length() == 0) {
							break;
						}
					}

					if (i % 2 == 1) {

						// 群組
						String groupCode = "";

						// The group code is the island number of a header such as "3島金額", a
						// single digit prefixed with "0", so it becomes "03". A header with no
						// island falls back to group "01" for the first row, and to an empty group
						// for other rows.
						String[] strary = panel.summaryTable.getColumn(i - 1).getText().replace("島", "@").split("@");

						// 島別
						if (strary.length == 2) {
							groupCode = strary[0].length() == 1 ? "0" + strary[0] : strary[0];
						}

						if (groupCode.length() == 2) {

							if (index != 0) {

								// Rows after the first open PosForm with the type from column 1.
								// Rows T, U, V and W use "其它折抵" instead and pass a card label
								// through setLastWeather, which is cleared first.
								String posType = item.getText(1);

								ShiftReportWindow2.setLastWeather("");

								if (rowTitle.equals("T")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("車隊卡");
								} else if (rowTitle.equals("U")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("捷利卡");
								} else if (rowTitle.equals("V")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("營業卡");
								} else if (rowTitle.equals("W")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("其它");
								}

								new Thread(new PosForm(panel.mainShell, panel.shift, posType, groupCode)).start();
							} else {
								new Thread(new SummaryPanel(panel.mainShell, panel.shift, panel.islandCount, groupCode)).start();
							}
						} else {
							if (index != 0) {

								String posType = item.getText(1);

								ShiftReportWindow2.setLastWeather("");

								if (rowTitle.equals("T")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("車隊卡");
								} else if (rowTitle.equals("U")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("捷利卡");
								} else if (rowTitle.equals("V")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("營業卡");
								} else if (rowTitle.equals("W")) {
									posType = "其它折抵";
									ShiftReportWindow2.setLastWeather("其它");
								}

								new Thread(new PosForm(panel.mainShell, panel.shift, posType, groupCode)).start();
							} else {
								new Thread(new SummaryPanel(panel.mainShell, panel.shift, panel.islandCount, "01")).start();
							}
						}

						// The flag is checked right after the thread starts. When it is set, the
						// summary is reloaded and the flag cleared.
						if (ShiftReportWindow2.getFlagState()) {

							// 重新查詢
							panel.summaryRows = panel.loadSummary(true);

							panel.refreshSummaryTable();

							ShiftReportWindow2.setFlagState(false);
						}

						break;
					}

					// 修改金額
					String columnName = panel.summaryTable.getColumn(i).getText();

					String groupCode = "";

					if (columnName.contains("島")) {

						// A single-digit island header is prefixed with "0".
						groupCode = columnName.replace("島", "@").split("@")[0];
						if (groupCode.length() == 1) {
							groupCode = "0" + groupCode;
						}
					}

					// Editing needs an island group from the header. A header without "島", or one
					// that begins with it, leaves groupCode empty and ends the click.
					if (groupCode.length() == 0) {
						break;
					}

					// Shift codes compare as strings. A shift older than latestShift starts
					// SyncTask and then stops unless an auth code is set.
					if (panel.shift.compareTo(ShiftReportWindow2.latestShift()) < 0) {

						new Thread(new SyncTask(panel.mainShell, true)).start();

						if (Bootstrap.settings.authCode.length() == 0) {
							break;
						}
					}

					// A locked shift shows an error and ends the click before any editor is
					// created.
					if (DbUtil.checkShiftLock(panel.shift)) {

						MessageBox mb = new MessageBox(panel.mainShell, SWT.ICON_ERROR | SWT.OK);

						mb.setText("");
						mb.setMessage("班別 : " + panel.shift + " 已被鎖定" + "\n\n不得編輯!!");

						mb.open();

						return;
					}


					final String oldValue = item.getText(i);

					final TableEditor editor = new TableEditor(panel.summaryTable);

					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;

					final Text editorText = new Text(panel.summaryTable, SWT.LEFT | SWT.BORDER);

					editorText.setFont(Bootstrap.userSession.getFont(12));

					editorText.setText(item.getText(i));
					// At most 8 characters, limited to digits and minus, so the largest entry,
					// 99999999, stays within int range for the save.
					editorText.setTextLimit(8);
					editorText.setBackground(new Color(panel.display, new RGB(0xff, 0xff, 0x00)));

					// One listener handles FocusIn, FocusOut and Traverse. It carries the item,
					// column and group code so that Return saves the right column.
					final CellEditorListener9 listener = new CellEditorListener9(this, editorText, oldValue, item, i, groupCode);

					editorText.addVerifyListener(new DigitVerifyListener4(this));

					editorText.addListener(SWT.FocusIn, listener);
					editorText.addListener(SWT.FocusOut, listener);
					editorText.addListener(SWT.Traverse, listener);

					editor.setEditor(editorText, item, i);

					editorText.selectAll();
					editorText.setFocus();
				}

				if (!visită && rect.intersects(ca)) {
					visită = true;
				}
			}

			if (!visită) {
				break;
			}

			index++;
		}
	}
}
