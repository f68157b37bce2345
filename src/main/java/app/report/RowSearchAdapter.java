/*
 * Searches the shift table from the top for the first row that matches the entered search texts.
 * It makes that row's shift current, reloads and redraws the summary, scrolls to and selects the
 * row, and refreshes the lock status; no match shows an error box.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class RowSearchAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	private final int[] columnIndexes;
	private final Text[] searchTexts;
	RowSearchAdapter(ShiftReportWindow2 window, final int[] columnIndexes,
			final Text[] searchTexts) {
		this.window = window;
		this.columnIndexes = columnIndexes;
		this.searchTexts = searchTexts;
	}
	@Override
	public final void widgetSelected(SelectionEvent e) {
		window.table.setFocus();
		final String[] needles = new String[columnIndexes.length];
		for (int i = 0; i < columnIndexes.length; i++) {
			needles[i] = searchTexts[i].getText();
		}
		final int size = window.table.getItemCount();
		boolean found = false;
		int idx = 0;
		for (int i = idx; i < size; i++) {
			final TableItem item = window.table.getItem(i);
			idx = i;
			for (int k = 0; k < columnIndexes.length; k++) {
				// A row matches if any single needle equals its cell k. With needles {"A", "B"}, a
				// row whose cell 0 is "A" matches whatever cell 1 holds, and an empty needle
				// matches an empty cell.
				if (item.getText(k).equals(needles[k])) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		if (found) {
			// The shift comes from column 0 of the matching row.
			window.shift = window.table.getItems()[idx].getText(0);
			window.summaryRows = window.loadSummary(false);
			window.refreshSummaryTable();
			window.table.setTopIndex(idx);
			window.table.setSelection(idx);
			window.shiftLocked = DbUtil.checkShiftLock(window.shift);
			window.statusGroup.setText(window.shift + " 班報狀態 : "
					+ (window.shiftLocked ? "鎖定" : "未鎖定") + " |天氣 "
					+ window.weather);
		} else {
			final MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_ERROR
					| SWT.OK);
			mb.setText("");
			mb.setMessage("沒有符合資料!!");
			mb.open();
		}
	}
}
