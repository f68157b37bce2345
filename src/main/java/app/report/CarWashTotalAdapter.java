/*
 * Car-wash total handler: network mode only runs station setup with code M11; otherwise a
 * nine-character shift opens a ShiftReportWindow thread, given the shift's first five characters
 * and the whole shift.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CarWashTotalAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	CarWashTotalAdapter(ShiftReportWindow2 window) {
		this.window = window;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (Bootstrap.settings.networkFlag){
			DbHelper.runStationSetup(window.mainShell,"M11", "洗車累計值");
			return;
		}
		if (window.shift.length() == 9) {
			Thread t = new Thread(new ShiftReportWindow(
					window.mainShell, "中油VIP點數瀏覽", window.shift.substring(0, 5), window.shift));
			t.start();
		}
	}
}
