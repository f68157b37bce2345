/*
 * Coupon-edit handler: network mode hands off to station setup with code B10. Local mode refuses a
 * locked shift, authenticates, and for a nine-character shift opens the weather picker and saves
 * the result.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class EditCouponAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	EditCouponAdapter(ShiftReportWindow2 window) {
		this.window = window;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (Bootstrap.settings.networkFlag){
			DbHelper.runStationSetup(window.mainShell,"B10", "抵扣券編輯");
			return;
		}
		if (DbUtil.checkShiftLock(window.shift)) {
			final MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_ERROR
					| SWT.OK);
			mb.setText("");
			mb.setMessage("班別 : " + window.shift + " 已被鎖定\n\n不得編輯!!");
			mb.open();
			return;
		}
		DbUtil.checkAuth(window.mainShell);
		if (window.shift.length() == 9) {
			Thread th = new Thread(new QuickSelect(window.mainShell, "",
					"weather", window.weather));
			th.start();
			// The pick comes from the shared Bootstrap.queryResults. Only a nonempty first item
			// replaces the weather, but saveWeather runs whenever any item exists.
			Vector<String> items = Bootstrap.queryResults.items;
			if (items.size() > 0) {
				String w = items.get(0);
				if (w.length() > 0) {
					window.weather = w;
				}
				ShiftReportWindow2.saveWeather(window.shift, window.weather);
				window.weatherButton.setText("天氣 " + window.weather);
			}
		}
	}
}
