/*
 * Switches the tank monitor to the month picked in its month list, updates the month label and
 * group title, then reloads rows with progress and refreshes the table.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MonthSelectionListener extends SelectionAdapter {
	private TankMonitor owner;
	
	MonthSelectionListener(TankMonitor anOwner) {
		owner = anOwner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		String[] items = owner.monthList.getSelection();
		
		if (items.length <= 0) {
			return;
		}
		
		// Stripping the year and month characters and the spaces from the list text yields the
		// six-character yearMonth, and substring(0, 4) and substring(4) below depend on that form.
		String txt = items[0].replace("年", "").replace("月", "").replace(" ", "");
	
		if (!txt.equals(owner.yearMonth)) {
			owner.yearMonth = txt;
		}
		
		// Rows are reloaded even when the month did not change.
		owner.monthLabel.setText("【 編輯月份" + owner.yearMonth + " 】");		
		owner.tankGroup.setText(owner.yearMonth.substring(0, 4) + "年" + owner.yearMonth.substring(4) +
				"月 第 " + owner.tankNo + " 槽");
		owner.rows = owner.loadRowsWithProgress();
		owner.reloadTable();
	}
}
