/*
 * After checkAuth, a nine-character shift opens an OilChangeWindow thread on the main connection,
 * naming the oil_change table and passing the cw array along with the shift; other shifts do
 * nothing.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class OilEntryAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	OilEntryAdapter(ShiftReportWindow2 window) {
		this.window = window;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		DbUtil.checkAuth(window.mainShell);
		if (window.shift.length() == 9) {
			String tname = "oil_change";
			int[] cw = { 0, 7, 17};
			Thread t = new Thread(new OilChangeWindow(window.mainShell,
					"油槽進油登錄作業", Bootstrap.getMainConnection(), tname, cw, window.shift));
			t.start();
		}
	}
}
