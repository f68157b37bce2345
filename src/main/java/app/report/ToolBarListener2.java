/*
 * Runs a toolbar action chosen by the clicked item's label text. While the action runs, each
 * toolbar whose group string is non-empty is disabled; these toolbars are enabled again
 * afterwards, except on the exit label, which closes the shell and returns. The actions are a
 * reload, paging by rowsPerPage minus one rows, jumps to the first or last row, and a bulk status
 * change over a shift range. That change is collected through ConditionInputDialog and
 * Bootstrap.queryResults and applied by updateShiftStatus.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarListener2 extends SelectionAdapter {
	private ShiftReportView view;
	private final ToolBar[] bars;
	private final String[] groups;
	private final ToolItem item;

	ToolBarListener2(ShiftReportView shiftReportView, ToolBar[] bars,
			String[] group, ToolItem item) {
		view = shiftReportView;
		this.bars = bars;
		groups = group;
		this.item = item;
	}

	public final void widgetSelected(SelectionEvent e) {
		// bars and groups are parallel arrays, so groups needs at least as many entries as bars.
		for (int i = 0; i < bars.length; i++) {
			if (groups[i].length() > 0) {
				bars[i].setEnabled(false);
			}
		}

		if (item.getText().equals("整理")) {
			view.rows = view.loadWithProgress();
			view.refreshTable();
		} else if (item.getText().equals("上頁")) {
			int index = view.table.getTopIndex();
			// Stepping rowsPerPage minus one keeps one row of overlap: a top of 30 with 20 per
			// page moves to 11, and any result at or below 0 becomes 0.
			view.topIndex = index - view.rowsPerPage + 1;
			if (view.topIndex <= 0) {
				view.topIndex = 0;
			}
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("下頁")) {
			int index = view.table.getTopIndex();
			view.topIndex = index + view.rowsPerPage - 1;
			if (view.topIndex >= view.table.getItemCount()) {
				view.topIndex = view.table.getItemCount() - 1;
			}
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("最前端")) {
			view.topIndex = 0;
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("最末端")) {
			// An empty table makes getItemCount minus one negative, so the top stays at 0.
			if (view.table.getItemCount() - 1 < 0) {
				view.topIndex = 0;
			} else {
				view.topIndex = (view.table.getItemCount() - 1);
			}
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("快速更改狀態")) {
			// Labels are cleared first, so an earlier dialog's answers cannot be read as this
			// one's.
			Bootstrap.queryResults.clearLabels();
			Vector ranges = new Vector();
			ranges.addElement(new String[] { "起始班別", "9", "0123456789_AB", "shift",
					"" });
			ranges.addElement(new String[] { "結束班別", "9", "0123456789_AB", "shift",
					"" });
			ranges.addElement(new String[] { "狀態", "1", "01", "", "0" });
			new Thread(new ConditionInputDialog(view.shell, "", ranges)).start();
			if (Bootstrap.queryResults.labelsSelected) {
				Vector labels = Bootstrap.queryResults.labels;
				String fromShift, toShift, status;
				fromShift = toShift = status = "";
				// Unless exactly three labels come back, all three stay empty and the check below
				// rejects them.
				if (labels.size() == 3) {
					fromShift = (String) labels.get(0);
					toShift = (String) labels.get(1);
					status = (String) labels.get(2);
				}
				// Both shifts must be nine characters with the end not ordering before the start
				// as a string, and the status must be contained in "01".
				if ((fromShift.length() == 9) && (toShift.length() == 9) && (toShift.compareTo(fromShift) >= 0)
						&& ("01".contains(status))) {
					MessageBox mb = new MessageBox(view.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mb.setText("提示訊息");
					mb.setMessage("班別區間 : " + fromShift + " - " + toShift + "\n\n改成狀態 : " + status
							+ "\n\n確認執行嗎 ?\n\n");
					if (mb.open() == SWT.YES) {
						boolean updated = view.updateShiftStatus(fromShift, toShift, status);
						// The success box is created with only ICON_INFORMATION as its style.
						mb = new MessageBox(view.shell, updated ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
						mb.setText("提示訊息");
						mb.setMessage("更新狀態結果 : " + (updated ? "完成" : "失敗"));
						mb.open();
						view.rows = view.loadWithProgress();
						view.refreshTable();
					}
				}
			}
		} else if (item.getText().equals("離開")) {
			// return skips re-enabling the toolbars, since the shell is closing.
			view.shell.close();
			return;
		}

		for (int i = 0; i < bars.length; i++) {
			if (groups[i].length() > 0) {
				bars[i].setEnabled(true);
			}
		}
	}
}
