/*
 * Runs one entry-window menu action chosen by its label. The hours branch reloads settings and
 * asks for a recalculation mode, then recalculates and reloads master, detail and summary rows.
 * The print branch collects station, month and scope, checks for ticked master rows when needed,
 * asks for a format and writes a PDF. Both branches read the user's answers from
 * Bootstrap.queryResults after starting each child window, so its fields are reset first.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class MenuSelectionListener extends SelectionAdapter {
    private EntryWindow owner;
    private final String menuLabel;
    MenuSelectionListener(EntryWindow owner, String menuLabel) {
		this.owner = owner;
		this.menuLabel = menuLabel;
    }
    public final void widgetSelected(SelectionEvent event) {
		// Menu label compared as an exact string; each branch handles one menu entry and anything
		// else goes to DbHelper.runStationSetup.
		if (menuLabel.equals("計算|打卡|新資|時數")) {
			// Settings are reloaded first so the mode flags used in the message below reflect
			// current values.
			Bootstrap.exportState.loadSettings();
			String stationId = DataUtil.getCellTextByColumn(owner.columnDefs, "station_id", owner.detailTable, 2);
			String month = DataUtil.getCellTextByColumn(owner.columnDefs, "month", owner.detailTable, 2);
			String clockNote = "|薪資時數計算為 "+((Bootstrap.exportState.clockCalcMode.equals("1")) ? "直接登錄" : "上下班打卡");
			String overtimeNote = "|加班時數計算為 "+((Bootstrap.exportState.overtimeCalcMode.equals("1")) ? "直接登錄" : "超過 "+Bootstrap.exportState.autoOvertimeThreshold+"小時自動計算加班");
			String logMsg = stationId+" "+month+clockNote+""+overtimeNote;
			String menus[] = {"打卡時數與薪資時數皆重新計算"+month, "打卡時數與薪資時數等於零才重新計算"+month};
			// Reset to 0 so a window closed without a choice reads as cancel; a pick is 1-based,
			// as menus[selectedIndex - 1] shows.
			Bootstrap.queryResults.selectedIndex = 0;
			Thread thread = new Thread(new ChoiceWindow(owner.window, logMsg, menus));
			thread.start();
			if (Bootstrap.queryResults.selectedIndex > 0) {
				// The first menu entry maps to recalculateAll true and the second to false.
				boolean recalculateAll = (Bootstrap.queryResults.selectedIndex == 1);
				MessageBox messageBox = new MessageBox(owner.window, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				messageBox.setText("計算|打卡|新資|時數");
				messageBox.setMessage("公司代碼 : "+stationId+"\n\n薪資月份 : "+month+"\n\n"+menus[Bootstrap.queryResults.selectedIndex - 1]+"\n\n是否執行  ?");
				int buttonID = messageBox.open();
				if (buttonID == SWT.YES) {
					DbHelper.recalculateHours(stationId, month, recalculateAll);
					// After recalculation, master, detail and summary rows are re-queried and
					// redrawn in that order; detail and summary use owner.selectedKeys.
					owner.masterRows = DataUtil.queryWithProgress(owner.conn, owner.tableName, owner.columnDefs, owner.keyFields);
					owner.fillMasterRows();
					owner.detailRows = DataUtil.refreshRowValues(owner.conn, owner.tableName, owner.columnDefs, owner.selectedKeys);
					owner.fillDetailRows();
					owner.summaryRows = DataUtil.queryRowsByKey(owner.conn, owner.lookupTableName, owner.lookupDefs, owner.columnDefs, owner.selectedKeys);
					owner.fillSummaryRows();
				}
			}
		}
		else if (menuLabel.equals("列印新資時數表")) {
			String stationId = DataUtil.getCellTextByColumn(owner.columnDefs, "station_id", owner.detailTable, 2);
			String month = DataUtil.getCellTextByColumn(owner.columnDefs, "month", owner.detailTable, 2);
			boolean anyChecked = false;
			Bootstrap.queryResults.clearLabels();
			Vector vector = new Vector();
			// Each String[] describes one input field, with its caption first and its default
			// last; defaults come from the detail row and "1".
			vector.addElement(new String[]{"公司代碼", "5", "upper", "station", stationId});
			vector.addElement(new String[]{"查詢月份", "6", "0123456789", "month", month});
			vector.addElement(new String[]{"全部(1)或勾選(2)", "1", "12", "", "1"});
			Thread thread = new Thread(new ConditionInputDialog(owner.window, "", vector));
			thread.start();
			// The dialog must have been confirmed and must have returned exactly three values in
			// field order, or the print stops silently.
			if (!Bootstrap.queryResults.labelsSelected) return;
			if (Bootstrap.queryResults.labels.size() != 3) return;
			stationId = (String)Bootstrap.queryResults.labels.get(0);
			month = (String)Bootstrap.queryResults.labels.get(1);
			String type = (String)Bootstrap.queryResults.labels.get(2);
			if (!DataUtil.isStationCode(stationId) || !DataUtil.isValidYearMonth(month)) return;
			// Scope "2" needs at least one checked master row whose column 0 equals the station
			// and column 1 equals the month.
			if (type.equals("2")) {
				anyChecked = false;
				for (int i=0; i<owner.masterTable.getItemCount(); i++) {
					if (owner.masterTable.getItems()[i].getChecked() && owner.masterTable.getItems()[i].getText(0).equals(stationId) && owner.masterTable.getItems()[i].getText(1).equals(month)) {
						anyChecked = true;
						break;
					}
				}
				if (!anyChecked) {
					MessageBox messageBox = new MessageBox(owner.window, SWT.OK | SWT.ICON_ERROR );
					messageBox.setText(stationId+" "+month);
					messageBox.setMessage("沒有勾選資料!!\n\n");
					messageBox.open();
					return;
				}
			}
			String menus[] = {"薪資時數(報表式)", "上班時間(報表式)", "上班時間(卡片式)"};
			Bootstrap.queryResults.selectedIndex = 0;
			thread = new Thread(new ChoiceWindow(owner.window, stationId+" "+month+" 選擇列印格式", menus));
			thread.start();
			if (Bootstrap.queryResults.selectedIndex > 0) {
				// The format label loses its parentheses, so choice 1 gives pdfDir +
				// "I07薪資時數報表式.pdf".
				String pdfFile = Bootstrap.settings.pdfDir+"I07"+menus[Bootstrap.queryResults.selectedIndex - 1].replace("(", "").replace(")", "")+".pdf";
				String saveAs = PdfReportWriter.confirmOutputPath(owner.window, pdfFile);
				// An empty path from confirmOutputPath means the user declined, so nothing is
				// printed.
				if (saveAs.length() > 0) {
					MessageBox messageBox = new MessageBox(owner.window, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText("列印新資時數表");
					messageBox.setMessage("公司代碼 : "+stationId+"\n\n薪資月份 : "+month+"\n\n"+((Bootstrap.queryResults.selectedIndex == 1) ? "薪資時數表" : ((Bootstrap.queryResults.selectedIndex == 2) ? "上班時間表(報表式)" : "上班時間表(卡片式)"))+"\n\n是否執行  ?");
					int buttonID = messageBox.open();
					if (buttonID == SWT.YES) {
						DbHelper.printHoursReport(saveAs, stationId, month, Bootstrap.queryResults.selectedIndex, (type.equals("1") ? null : owner.masterTable));
						File file = new File(saveAs).getAbsoluteFile();
						// Success means a non-empty file exists at the chosen path; otherwise an
						// error box is shown.
						if (file.exists() && (file.length() > 0)) PdfReportWriter.showProgressWindow(saveAs);
						else {
							messageBox = new MessageBox(owner.window, SWT.OK | SWT.ICON_ERROR);
							messageBox.setText("提示訊息");
							messageBox.setMessage("無法產生報表\n\n");
							messageBox.open();
						}
					}
				}
			}
		}
		else DbHelper.runStationSetup(owner.window, "", menuLabel);
    }
}
