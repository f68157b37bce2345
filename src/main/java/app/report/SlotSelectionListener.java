/*
 * Switches the tank monitor to the tank picked in its tank list, updates the tank label and group
 * title, and reloads rows and the table.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SlotSelectionListener extends SelectionAdapter {
	private TankMonitor owner;
	
	SlotSelectionListener(TankMonitor anOwner) {
		owner = anOwner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		String[] items = owner.tankList.getSelection();
		
		if (items.length <= 0) {
			return;
		}
		
		// Only tank numbers 1 to 8 are recognised by their list prefix, and a selection matching
		// none of them changes nothing.
		for (int i = 1; i <= 8; ++i) {
			if (items[0].startsWith("第" + i + "槽")) {
				owner.tankNo = String.valueOf(i);
				owner.tankLabel.setText("【" + owner.tankNo + " 槽" + owner.tankName(owner.tankNo) + " 】");
				owner.tankGroup.setText(owner.yearMonth.substring(0, 4) + "年" + owner.yearMonth.substring(4) +
						"月 第 " + owner.tankNo + " 槽");
				owner.rows = owner.loadRowsWithProgress();
				owner.reloadTable();
				return;
			}
		}
	}
}
