/*
 * Rebuilds the current shift's report after a yes/no confirmation, unless the shift is locked.
 * RecordStore.create runs for the shift, and the summary is reloaded and redrawn. Negative gun
 * records open a FixReportWindow, and saveShiftRecord logs the action.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class RebuildReportAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	RebuildReportAdapter(ShiftReportWindow2 window) {
		this.window = window;
	}
	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (DbUtil.checkShiftLock(window.shift)) {
			final MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_ERROR
					| SWT.OK);
			mb.setText("");
			mb.setMessage("班別 : " + window.shift + " 已被鎖定\n\n不得重建!!");
			mb.open();
			return;
		}
		// Nothing happens on an empty table. A rebuild is allowed when the last row is this shift;
		// otherwise a SyncTask runs, and noteBuffer must then be nonempty.
		final int c = window.table.getItemCount();
		if (c > 0) {
			boolean canRebuild = false;
			final TableItem item = window.table.getItem(c - 1);
			if (item.getText(0).equals(window.shift)) {
				canRebuild = true;
			} else {
				Thread t = new Thread(new SyncTask(window.mainShell, true));
				t.start();
				if (Bootstrap.settings.noteBuffer.length() > 0) {
					canRebuild = true;
				}
			}
			if (canRebuild) {
				final MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				mb.setText("提示訊息");
				mb.setMessage("原先輸入金額將被重新計算並代入\n\n包括主油品交班金額\n\n" + "班別 : "
						+ window.shift + "\n\n確實要執行嗎?\n");
				int result = mb.open();
				if (result == SWT.YES) {
					RecordStore.create(window.shift);
					window.summaryRows = window.loadSummary(true);
					window.refreshSummaryTable();
					if (Bootstrap.settings.noteBuffer.length() > 0) {
						DbUtil.logMessage("重建班報 班別=" + window.shift);
					}
					// After a FixReportWindow starts, the summary is loaded and redrawn a second
					// time.
					Vector<String[]> fVector = RecordStore.getNegativeGunRecords(window.shift);
					if (fVector.size() > 0) {
						new Thread(new FixReportWindow(window.mainShell,
								window.shift, fVector)).start();
						window.summaryRows = window.loadSummary(true);
						window.refreshSummaryTable();
					}
					// The shift record is saved on every confirmed rebuild, with or without
					// negative gun records.
					DbUtil
							.saveShiftRecord("重建班報", "重建", window.shift, "", "", "",
									"", "", "");
				}
			}
		}
	}
}
