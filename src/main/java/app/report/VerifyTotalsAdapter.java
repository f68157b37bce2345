/*
 * Checks the current shift's gun records. A locked shift is refused. Otherwise negative gun
 * records from RecordStore open a FixReportWindow thread, and the summary is reloaded and redrawn;
 * when none are found, an all-clear message is shown.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class VerifyTotalsAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	VerifyTotalsAdapter(ShiftReportWindow2 window) {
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
		// An empty table skips the check entirely, with no message.
		final int c = window.table.getItemCount();
		if (c > 0) {
			final Vector<String[]> fVector = RecordStore.getNegativeGunRecords(window.shift);
			if (fVector.size() > 0) {
				new Thread(new FixReportWindow(window.mainShell, window
						.shift, fVector)).start();
				window.summaryRows = window.loadSummary(true);
				window.refreshSummaryTable();
			} else {
				final MessageBox mb = new MessageBox(window.mainShell,
						SWT.ICON_INFORMATION | SWT.OK);
				mb.setText("");
				mb.setMessage("班別 : " + window.shift + " 檢核油槍累計值無誤!!");
				mb.open();
			}
		}
	}
}
