/*
 * Acts on a toolbar click according to the button's label text. Navigation labels pick a row of
 * the shift table, make its first column the view's shift name, and reload and redraw the detail
 * and item tables. 新增 inserts a shift and 刪除 deletes one, both through InventoryDao. 印盤點表 produces
 * a PDF report, and 離開 closes the shell. Results and errors are reported in message boxes.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionListener12 extends SelectionAdapter {

	private InventoryView view;
	private final ToolItem toolItem;
	private final String title;

	ToolbarActionListener12(final InventoryView view, final ToolItem toolItem, final String title) {
		this.view = view;
		this.toolItem = toolItem;
		this.title = title;
	}

	/**
	 * Authorisation uses a substring test on one combined string, so the labels 新增, 刪除 and 轉檔 all
	 * call checkAuth before the branch runs.
	 */
	public final void widgetSelected(final SelectionEvent e) {

		// 檢查權限
		if ("新增-刪除-轉檔".contains(toolItem.getText()))
			DbUtil.checkAuth(view.shell);
		
		if (toolItem.getText().equals("整理")) {
			view.shiftRows = view.loadShifts();
			view.refreshShiftTable();
			view.detailRows = view.loadDetailRows();
			view.refreshDetailTable();
			view.itemRows = view.loadItemRows();
			view.refreshItemTable();
		} else if (toolItem.getText().equals("上頁")) {
			int p1 = view.table.getTopIndex();
			// Moves back one page while keeping the old top row visible: top 30 with 20 visible
			// rows gives 11, and any value below zero becomes 0. On an empty table nothing is
			// reloaded, but index 0 is still set.
			int p2 = p1 - view.visibleRowCount + 1;
			if (p2 <= 0)
				p2 = 0;
			if (p2 >= 0 && p2 < view.table.getItemCount()) {
				TableItem[] items = view.table.getItems();
				view.shiftName = items[p2].getText(0);
				view.detailRows = view.loadDetailRows();
				view.refreshDetailTable();
				view.itemRows = view.loadItemRows();
				view.refreshItemTable();
			}
			view.table.setTopIndex(p2);
			view.table.setSelection(p2);
		} else if (toolItem.getText().equals("下頁")) {
			int p1 = view.table.getTopIndex();
			// Moves forward one page, clamped to the last row: top 0 with 20 visible rows gives
			// 19, or 14 when only 15 rows exist. On an empty table p2 is -1, so the reload is
			// skipped.
			int p2 = p1 + view.visibleRowCount - 1;
			if (p2 >= view.table.getItemCount())
				p2 = view.table.getItemCount() - 1;
			if (p2 >= 0) {
				TableItem[] items = view.table.getItems();
				view.shiftName = items[p2].getText(0);
				view.detailRows = view.loadDetailRows();
				view.refreshDetailTable();
				view.itemRows = view.loadItemRows();
				view.refreshItemTable();
			}
			view.table.setTopIndex(p2);
			view.table.setSelection(p2);
		} else if (toolItem.getText().equals("最前端")) {
			if (view.table.getItemCount() > 0) {
				TableItem[] items = view.table.getItems();
				view.shiftName = items[0].getText(0);
				view.detailRows = view.loadDetailRows();
				view.refreshDetailTable();
				view.itemRows = view.loadItemRows();
				view.refreshItemTable();
			}
			view.table.setTopIndex(0);
			view.table.setSelection(0);
			return;
		} else if (toolItem.getText().equals("最末端")) {
			if (view.table.getItemCount() > 0) {
				TableItem[] items = view.table.getItems();
				view.shiftName = items[view.table.getItemCount() - 1].getText(0);
				view.detailRows = view.loadDetailRows();
				view.refreshDetailTable();
				view.itemRows = view.loadItemRows();
				view.refreshItemTable();
				view.table.setTopIndex(view.table.getItemCount() - 1);
				view.table.setSelection(view.table.getItemCount() - 1);
			}
		} else if (toolItem.getText().equals("新增")) {
			Bootstrap.queryResults.clearLabels();
			Vector<String[]> vector = new Vector<String[]>();
			vector.addElement(new String[] { "盤點班別", "9", "0123456789_", "shift" });
			vector.addElement(new String[] { "島倉", "2", "0123456789", "prd_dot", "00" });
			new Thread(new ConditionInputDialog(view.shell, view.shiftTableName, vector)).start();
			String shiftCode = "";
			String prdType = "";
			// The input is used only when the dialog marked its labels as selected and exactly two
			// labels came back. Otherwise both values stay empty and fail the check below.
			if (Bootstrap.queryResults.labelsSelected) {
				Vector<String> labels = Bootstrap.queryResults.labels;
				if (labels.size() == 2) {
					shiftCode = labels.get(0);
					prdType = labels.get(1);
				}
				// The code must be nine characters long and pass DataUtil.isValidDate. The type is
				// compared as a string between "00" and "08", so "03" passes while "09" and "3"
				// fail.
				if (shiftCode.length() == 9 && DataUtil.isValidDate(shiftCode) && prdType.compareTo("00") >= 0 && prdType.compareTo("08") <= 0) {
					boolean result = InventoryDao.insertShiftRecord(shiftCode, prdType, Bootstrap.settings.exportFieldB);
					if (result) {
						// 成功
						view.shiftName = shiftCode;
						view.shiftRows = view.loadShifts();
						view.refreshShiftTable();
						view.detailRows = view.loadDetailRows();
						view.refreshDetailTable();
						view.itemRows = view.loadItemRows();
						view.refreshItemTable();
					} else {
						// 失敗
						MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setText("提示訊息");
						messageBox.setMessage("新增失敗!!" + "\n");
						messageBox.open();
					}
				} else {
					MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("提示訊息");
					messageBox.setMessage("輸入欄位資料不完整" + "\n");
					messageBox.open();
				}
			}
		} else if (toolItem.getText().equals("刪除")) {
			if (view.table.getItemCount() > 0) {
				String shift = "";
				int selCounter = 0;
				// Counts the checked rows and keeps the label of the last checked one. Deletion
				// goes ahead only when exactly one row is checked.
				for (int i = 0; i < view.table.getItemCount(); i++)
					if (view.table.getItems()[i].getChecked()) {
						selCounter++;
						shift = view.table.getItems()[i].getText(0);
					}
				if (selCounter == 1) {
					Thread thread = new Thread(new SyncTask(view.shell, true));
					thread.start();

					String noteBuffer = Bootstrap.settings.noteBuffer;
					// When noteBuffer is empty, no confirmation is shown and nothing is deleted.
					if (noteBuffer.length() > 0) {
						MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
						messageBox.setText("");
						messageBox.setMessage("是否刪除所勾選的資料?" + "\n\n" + " 盤點單班別 = " + shift + "\n");
						int result = messageBox.open();
						if (result == SWT.YES) {
							// Yes => 刪除盤點單
							boolean result1 = InventoryDao.deleteShift(shift);
							// The bitwise or binds tighter than the conditional, so the success
							// box uses ICON_INFORMATION alone and the failure box uses ICON_ERROR
							// with SWT.OK.
							messageBox = new MessageBox(view.shell, result1 ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
							messageBox.setText("");
							messageBox.setMessage("刪除盤點單 班別 = " + shift + " " + (result1 ? "成功" : "失敗"));
							messageBox.open();
							if (result1) {
								DbUtil.logMessage(title + " 刪除盤點單 班別=" + shift);
								view.shiftRows = view.loadShifts();
								view.refreshShiftTable();
								// After a deletion, the last remaining row becomes current. If no
								// rows remain, the shift name is cleared before the reloads.
								if (view.table.getItemCount() > 0) {
									view.shiftName = view.table.getItems()[view.table.getItemCount() - 1].getText(0);
									view.detailRows = view.loadDetailRows();
									view.refreshDetailTable();
									view.itemRows = view.loadItemRows();
									view.refreshItemTable();
									view.table.setTopIndex(view.table.getItemCount() - 1);
									view.table.setSelection(view.table.getItemCount() - 1);
								} else {
									view.shiftName = "";
									view.refreshShiftTable();
									view.detailRows = view.loadDetailRows();
									view.refreshDetailTable();
									view.itemRows = view.loadItemRows();
									view.refreshItemTable();
								}
							}
						}
					}
				} else if (selCounter >= 2) {
					MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("");
					messageBox.setMessage("勾選的資料超過兩筆以上!!");
					messageBox.open();
				} else {
					MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("");
					messageBox.setMessage("沒有符合勾選的資料!!");
					messageBox.open();
				}
			}
		} else if (toolItem.getText().equals("印盤點表")) {
			SystemSettings settings = Bootstrap.settings;
			// pdfDir is joined with no separator added, so for shift S1 the path is pdfDir
			// followed by 盤點S1.pdf.
			String fileName = settings.pdfDir + "盤點" + view.shiftName + ".pdf";
			view.detailRows = view.loadDetailRows();
			view.itemRows = view.loadItemRows();

			Thread subTask4 = new Thread(new ReportWindow4(view.shell, fileName, view.detailRows, view.itemRows));
			subTask4.start();
			File f = new File(fileName);
			// The existence check runs right after the report thread starts. If the file exists,
			// the progress window opens; otherwise an error box is shown.
			if (f.getAbsoluteFile().exists()) {
				PdfReportWriter.showProgressWindow(fileName);
			} else {
				MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("提示訊息");
				messageBox.setMessage("無法產生報表" + "\n\n");
				messageBox.open();
			}
		} else if (toolItem.getText().equals("離開")) {
			view.shell.close();
		}
	}
}
