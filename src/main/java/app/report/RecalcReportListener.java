/*
 * Asks for a report date, which DateEntryDialog returns through Bootstrap.queryResults.category;
 * only a seven-character value continues. A date with no existing report stops with an error box.
 * Otherwise, after a YES confirmation, a "shift_mark_calc" request carrying the date plus "@@" is
 * inserted through DbUtil.insertReport. The user is told whether the host was notified, and the
 * table reloads.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class RecalcReportListener extends SelectionAdapter {
	private ShiftReportView view;

	RecalcReportListener(ShiftReportView shiftReportView) {
		view = shiftReportView;
	}

	public final void widgetSelected(SelectionEvent e) {
		new Thread(new DateEntryDialog(view.shell)).start();
		String date;
		if ((date = Bootstrap.queryResults.category).length() == 7) {
			if (!view.hasShiftRecord(date)) {
				MessageBox mb = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.YES | SWT.NO);
				mb.setText("提示訊息");
				mb.setMessage("日報 : " + date + " 未曾建立過!!\n\n");
				mb.open();
				return;
			}
			MessageBox mb = new MessageBox(view.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			mb.setText("提示訊息");
			mb.setMessage("重新計算日報 : " + date + "\n\n確認執行嗎 ?\n\n");
			if (mb.open() != SWT.YES) {
				return;
			}
			// true shows the notified message; false shows the host-unreachable message, and the
			// table reloads in both cases.
			if (DbUtil.insertReport("shift_mark_calc", date + "@@")) {
				mb = new MessageBox(view.shell, SWT.ICON_INFORMATION | SWT.OK); // information icon, OK button
				mb.setText("提示訊息");
				mb.setMessage("重新計算日報 " + date + "\n\n並已通知主機執行");
			} else {
				mb = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK); // error icon, OK button
				mb.setText("提示訊息");
				mb.setMessage("重新計算日報 " + date + "\n\n主機無法連線");
			}
			mb.open();

			view.rows = view.loadWithProgress();
			view.refreshTable();
		}
	}
}
