/*
 * Handles the auto-adjust action of the tank monitor. It reads three settings from DbHelper, then
 * asks for a month range and a tank through dialogs started on worker threads, which hand their
 * answers back in Bootstrap.queryResults. After checking the range and getting the user's
 * confirmation, it runs ReportDialog2 in mode 4 to write correct.pdf. The result message depends
 * solely on whether that PDF exists afterwards. The owner's month, tank, labels and rows are then
 * moved to the first month and first tank of the range, and the table is reloaded.
 */
package app.report;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class AutoAdjustListener extends SelectionAdapter {
	private TankMonitor owner;
	
	AutoAdjustListener(TankMonitor anOwner) {
		owner = anOwner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		int[] settings = DbHelper.getAutoAdjustSettings();
		
		// A zero in any of the three settings stops the action before any dialog opens, and the
		// error box shows all three values so the user can see which one is unset.
		if (settings[0] == 0 || settings[1] == 0 || settings[2] == 0) {
			MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
			mb.setText("");
			mb.setMessage("自動調整設定值有誤\n\n" +
				"自動調整差異量計算係數 : " + settings[0] + "\n\n" +
				"自動調整差異量最低值 : " + settings[1] + "\n\n" +
				"自動調整差異量最高值 : " + settings[2] + "\n\n" +
				"請重新檢查設定值!!");
			mb.open();
			return;
		}
		
		String begDate, endDate;
		
		// periodRange gives default begin and end months for the current yearMonth, and they are
		// seeded into the shared queryResults fields that are read back below as the chosen range.
		String[] results = TankMonitor.periodRange(owner.yearMonth);
					
		Bootstrap.queryResults.remark = results[0];
		Bootstrap.queryResults.extra = results[1];
							
		// 選擇起始月份
		Thread worker = new Thread(new RangeMonthDialog());
		worker.start();
					
		// remark and extra are read back as the begin and end months, each a six-character
		// year-month string.
		begDate = Bootstrap.queryResults.remark;
		endDate = Bootstrap.queryResults.extra;
							
		// Anything other than two six-character strings, such as an empty answer, ends the action
		// silently.
		if (begDate.length() != 6 || endDate.length() != 6) {
			return;
		}
							
		// Equal-length digit strings compare like numbers, so a range whose end comes before its
		// begin is dropped.
		if (endDate.compareTo(begDate) < 0) {
			return;
		}
							
		// Both months must share their first four characters, the year, so the integer loop below
		// never crosses a year boundary.
		if (!begDate.substring(0, 4).equals(endDate.substring(0, 4))) {
			MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
			mb.setText("自動調整庫存差異量");
			mb.setMessage("月份 : 從 " + begDate + " 到 " + endDate + "\n\n必須同一年度!!");
			mb.open();
			return;
		}
							
		int begMonth = Integer.valueOf(begDate);
		int endMonth = Integer.valueOf(endDate);
		
		// Within one year the month values are consecutive integers, so a begin of yyyy01 and an
		// end of yyyy03 checks three months, each zero-padded back to six characters.
		for (int i = begMonth; i <= endMonth; ++i) {
			String thisMonth = DataUtil.padInt(i, 6);
			
			// The first month outside the allowed period aborts the whole action before anything
			// is changed.
			if (!DbHelper.isInSeason(thisMonth)) {
				// 經系統判別不在核准期限
				MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
				mb.setText("提示訊息");
				mb.setMessage("月份 : " + thisMonth + "\n\n" + "經系統判別不在核准期限");
				mb.open();
				return;
			}
		}
							
		String tankName;
		// One extra slot holds the all-tanks entry, so with 3 tanks the list has 4 entries and the
		// all-tanks entry sits at index tanks.size().
		String[] tanks = new String[owner.tanks.size() + 1];
							
		// Tank numbers are 1-based and stored at i - 1.
		for (int i = 1; i <= owner.tanks.size(); ++i) {
			tankName = owner.tankName(String.valueOf(i));
			tanks[i - 1] = "第" + i + "槽 " + tankName;
		}
							
		tanks[owner.tanks.size()] = "全部";
							
		worker = new Thread(
			new ChoiceWindow(
				owner.shell, "選擇槽別", tanks
			)
		);
							
		worker.start();
							
		// The chosen index is treated as 1-based: 0 or below means nothing was chosen and ends the
		// action, and tanks.size() + 1 is the all-tanks entry.
		int tIndex = Bootstrap.queryResults.selectedIndex;
							
		if (tIndex <= 0) {
			return;
		}
		
		int begTank, endTank;
		
		// Choosing all tanks gives the range 1 to tanks.size(); otherwise the range is the single
		// chosen tank, e.g. index 2 gives 2 to 2.
		begTank = (tIndex == owner.tanks.size() + 1) ? 1 : tIndex; 
		endTank = (tIndex == owner.tanks.size() + 1) ? owner.tanks.size() : tIndex;  
																			
		// The confirmation repeats the settings, month range and tank range, and warns that
		// existing variance values will be reset.
		MessageBox mb = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		mb.setText("自動調整庫存差異量");
		mb.setMessage("自動調整差異量計算係數 : " + settings[0] + "\n\n" + 
					"自動調整差異量最低值 : " + settings[1] + "\n\n" + 
					"自動調整差異量最高值 : " + settings[2] + "\n\n" + 
					"月份 : 從 " + begDate + " 到 " + endDate + "\n\n" + 
					"油槽 : 從 " + begTank + " 到 " + endTank + "\n\n" + 
					"(原有庫存差異量將重設)\n\n" + 
					"確實要執行嗎?\n"
					);
							
		if (mb.open() == SWT.YES) {
			// 自動調整庫存差異量
			SystemSettings settings2 = Bootstrap.settings;
			// The report is written to correct.pdf in the configured PDF directory, and the four
			// string arguments carry the month and tank ranges to ReportDialog2.
			final String _pdfFile = settings2.pdfDir + "correct.pdf";								
			final String[] args = {begDate, endDate, String.valueOf(begTank), String.valueOf(endTank)};
			
			worker = new Thread(
					new ReportDialog2(
						owner.shell, _pdfFile, 4, args
			));
							
			worker.start();
							
			// Success is decided solely by whether the output file exists at this point.
			File file = new File(_pdfFile).getAbsoluteFile();
										
			boolean isSuc = file.exists();
										
			mb = new MessageBox(owner.shell, isSuc ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
			mb.setText("提示訊息");
			mb.setMessage("自動調整庫存差異量 結果 : " + (isSuc ? "完成" : "失敗"));
			mb.open();
			
			if (true) {
				// The view then switches to the first month and first tank of the processed range,
				// updating the labels and group title before reloading rows.
				owner.yearMonth = begDate;
				owner.tankNo = String.valueOf(begTank);
				owner.monthLabel.setText("【 編輯月份" + owner.yearMonth + " 】");
				owner.tankLabel.setText("【" + owner.tankNo + " 槽" + owner.tankName(owner.tankNo) + " 】");
				owner.tankGroup.setText(owner.yearMonth.substring(0, 4) + "年" + owner.yearMonth.substring(4) +
						"月 第 " + owner.tankNo + " 槽");
				owner.rows = owner.loadRowsWithProgress();
				owner.reloadTable();
			}
		}
	}
}
