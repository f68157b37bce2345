/*
 * Runs one menu action, fixed when the listener is built by its label text, for the station and
 * month shown in column 2 of the field table. The actions are recalculating salaries, locking or
 * unlocking a month, and printing salary slips; any other label is passed to
 * DbHelper.runStationSetup. Each salary branch asks for confirmation in a MessageBox and exits
 * early through a break out of a do-while(false) block when the station or month is empty or the
 * user declines.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SalaryActionListener extends SelectionAdapter {
	private DataEntryWindow owner;
	private final String action;
	SalaryActionListener(DataEntryWindow g, String s) {
		owner = g;
		action = s;
	}
	public final void widgetSelected(SelectionEvent e) {
		if (action.equals("重新計算薪資")) {
			String station = FormDataAccess.readCellText(owner.columnInfo, "station_id", owner.fieldTable, 2);
			String month = FormDataAccess.readCellText(owner.columnInfo, "month", owner.fieldTable, 2);
			// The do-while(false) runs once, and each break skips the rest, so recalculation needs
			// a station, a month, an unlocked month and a Yes answer.
			do {

				if (station.length() == 0) {
					break;
				}
				if (month.length() == 0) {
					break;
				}
				if (!SalaryReport.checkMonthLock(owner.shell, station, month)) {
					break;
				}

				MessageBox msg = new MessageBox(owner.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				msg.setText("重新計算薪資");
				msg.setMessage(
						"公司代碼 " + station +
						"\n\n薪資月份 " + month +
						"\n\n(本月已有員工編號者不會再建立)" +
						"\n\n所有薪資工時及加扣項將重新計算" +
						"\n\n是否執行 ?\n");
	
				int response = msg.open();
				if (response != SWT.YES) {
					break;
				}
				// An empty result list means nothing was recalculated, and the tables stay as they
				// were.
				Vector<String> retList = SalaryReport.runWithProgress(owner.columnInfo, station, month, "");
				if (retList.size() <= 0) {
					break;
				}

				// The reload order matters: first the main rows, then keyValues from the
				// recalculation result, then the field rows loaded by those keys, then the detail
				// rows queried with the same keys. Each table is filled after its data is in
				// place.
				owner.rows = FormDataAccess.showLoadProgress(owner.conn, owner.tableName, owner.columnInfo, owner.keyList);
				owner.keyValues = retList;
				owner.fieldRows = FormDataAccess.loadRecordByKeys(owner.conn, owner.tableName, owner.columnInfo, owner.keyValues);
				owner.fillMainTable();
				owner.fillFieldTable();
				owner.detailRows = FormDataAccess.queryGroupedRows(owner.conn, owner.detailTableName, owner.lookupRows, owner.columnInfo, owner.keyValues);
				owner.fillDetailTable();
				break;
			}
			while (false);
		} else
		if (action.equals("薪資加鎖")) {
			// Locking and unlocking start a SyncTask thread and go on only when
			// Bootstrap.settings.noteBuffer is non-empty.
			Thread upload = new Thread(new SyncTask(owner.shell, true));
			upload.start();
			SystemSettings settings = Bootstrap.settings;
			if (settings.noteBuffer.length() == 0) return;
			String station = FormDataAccess.readCellText(owner.columnInfo, "station_id", owner.fieldTable, 2);
			String month = FormDataAccess.readCellText(owner.columnInfo, "month", owner.fieldTable, 2);
			do {
				if (station.length() == 0) {
					break;
				}
				if (month.length() == 0) {
					break;
				}
				MessageBox msg = new MessageBox(owner.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				msg.setText("");
				msg.setMessage(
						"將 公司代碼 " + station +
						" 薪資月份 " + month +
						" 薪資加鎖 " +
						"\n\n加鎖後不能修改薪資" +
						"\n\n請確認是否要加鎖 ? "
				);
				if (msg.open() == SWT.YES) {
					// tryLockMonth's result is shown as done for 0, already locked for 1, and
					// failed for any other value.
					int retVal = SalaryReport.tryLockMonth(station, month);
					msg = new MessageBox(owner.shell, (retVal == 0 ? SWT.ICON_INFORMATION : SWT.OK | SWT.ICON_ERROR));
					msg.setText("");
					msg.setMessage(
						"鎖定結果 : " + (retVal == 0 ? "完成" : retVal == 1 ? "早被鎖定" : "失敗") +
						"\n"
					);
					msg.open();
				}
				break;
			}
			while (false);
		} else if (action.equals("薪資解鎖")) {
			Thread upload = new Thread(new SyncTask(owner.shell, true));
			upload.start();
			SystemSettings settings = Bootstrap.settings;
			if (settings.noteBuffer.length() == 0) return;
			String station = FormDataAccess.readCellText(owner.columnInfo, "station_id", owner.fieldTable, 2);
			String month = FormDataAccess.readCellText(owner.columnInfo, "month", owner.fieldTable, 2);

			do {
				if (station.length() == 0) {
					break;
				}
				if (month.length() == 0) {
					break;
				}
				MessageBox msg = new MessageBox(owner.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				msg.setText("");
				msg.setMessage(
						"將 公司代碼 " + station +
						" 薪資月份 " + month +
						" 薪資解鎖 " +
						"\n\n請確認是否要解鎖 ? "
				);
				if (msg.open() == SWT.YES) {
					boolean result = SalaryReport.unlockMonth(station, month);
					msg = new MessageBox(owner.shell, (result == true ? SWT.ICON_INFORMATION : SWT.OK | SWT.ICON_ERROR));
					msg.setText("");
					msg.setMessage(
						"鎖定結果 : " + (result == true ? "完成" : "失敗") +
						"\n"
					);
					msg.open();
				}
				break;
			}
			while (false);
		} else if (action.equals("印薪資表")) {
			String station = FormDataAccess.readCellText(owner.columnInfo, "station_id", owner.fieldTable, 2);
			String month = FormDataAccess.readCellText(owner.columnInfo, "month", owner.fieldTable, 2);
			String name = "";
			// Values picked through loadEditRows replace the table's station and month and add a
			// name; an empty list keeps the table values with an empty name.
			Vector<String> retList = FormDataAccess.loadEditRows(owner.shell, owner.conn, owner.tableName, owner.columnInfo);
			if (retList.size() > 0) {
				station = retList.get(0);
				month = retList.get(1);
				name = retList.get(2);
			}

			// Printing needs a station code of exactly 5 characters and a month of exactly 6;
			// anything else returns silently.
			if (station.length() != 5) {
				return;
			}
			if (month.length() != 6) {
				return;
			}

			String[] valueArray1 = { "列印薪資表 類別1", "列印薪資表 類別2", "列印薪資表 類別1+類別2" };
			// Each ChoiceWindow reports through Bootstrap.queryResults.selectedIndex, which is
			// reset to 0 before the window opens; a 0 afterwards means no choice and ends the
			// action.
			Bootstrap.queryResults.selectedIndex = 0;

			Thread t = new Thread(new ChoiceWindow(owner.shell, "薪資表選擇 " + station + " " + month + " " + name, valueArray1));
			t.start();
			if (Bootstrap.queryResults.selectedIndex == 0) return;
			int rptType = Bootstrap.queryResults.selectedIndex;
			Bootstrap.queryResults.selectedIndex = 0;
			String[] valueArray2 = { "個人薪資明細表-A4紙 ", "個人薪資明細表-熱感紙" };
			t = new Thread(new ChoiceWindow(owner.shell, "選擇查詢方式 " + station + " " + month + " " + name, valueArray2));
			t.start();
			if (Bootstrap.queryResults.selectedIndex == 0) return;
			int printType = Bootstrap.queryResults.selectedIndex;
			// Any choice other than 1, such as the thermal-paper slip, needs
			// Bootstrap.fileStore.index above 0, and prints one copy with no PDF name.
			if (printType != 1) {
				if (Bootstrap.fileStore.index <= 0) {
					MessageBox notice = new MessageBox(owner.shell, SWT.OK | SWT.ICON_ERROR);
					notice.setText("");
					notice.setMessage("熱感紙列印設備未準備好!!");
					notice.open();
					return;
				}
				SalaryReport.printSlipsWithProgress("", station, month, name, rptType, printType, 1);
				return;
			}
			Bootstrap.queryResults.selectedIndex = 0;
			String[] valueArray3 = {
					"每位員工薪資表 A4紙半張 x1",
					"每位員工薪資表 A4紙半張 x2",
					};
			t = new Thread(new ChoiceWindow(owner.shell, "選擇列印張數 " + station + " " + month + " " + name, valueArray3));
			t.start();
			if (Bootstrap.queryResults.selectedIndex == 0) return;
			// Choice 1, A4 paper, asks for the slips per employee, 1 or 2, taken from the selected
			// index.
			int slipsCount = Bootstrap.queryResults.selectedIndex;

			// The PDF is named by the current time in milliseconds under pdfDir, and it is shown
			// only if it exists and is non-empty after printing.
			String pdfName = Bootstrap.settings.pdfDir + System.currentTimeMillis() + ".pdf";
			SalaryReport.printSlipsWithProgress(pdfName, station, month, name, rptType, printType, slipsCount);
			if (!new File(pdfName).getAbsoluteFile().exists() ||
				new File(pdfName).length() <= 0) {

				MessageBox msg = new MessageBox(owner.shell, SWT.OK | SWT.ICON_ERROR);
				msg.setText("提示訊息");
				msg.setMessage("無法產生報表\n\n");
				msg.open();
				return;
			}
			PdfReportWriter.showProgressWindow(pdfName);
		} else {
			String station = FormDataAccess.readCellText(owner.columnInfo, "station_id", owner.fieldTable, 2);
			String month = FormDataAccess.readCellText(owner.columnInfo, "month", owner.fieldTable, 2);
			// The month reaches runStationSetup through Bootstrap.exportState.notes, which is set
			// before the call and cleared after it.
			Bootstrap.exportState.notes = month;
			DbHelper.runStationSetup(owner.shell, "", action);
			Bootstrap.exportState.notes = "";
		}
	}
}
