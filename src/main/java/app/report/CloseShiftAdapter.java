/*
 * Closes out the current shift. It rejects a shift that is not nine characters or is already
 * locked, and it requires a weather value. Network mode may then run a chain of RecordStore
 * checks, asks for confirmation and calls saveShiftLocker. Local mode authenticates and opens a
 * ShiftEntryWindow. All state is shared through the ShiftReportWindow2 fields.
 */
package app.report;

import java.util.Vector;

import app.dbview.ShopDataUpdater;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class CloseShiftAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	CloseShiftAdapter(ShiftReportWindow2 window) {
		this.window = window;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (window.shift.length() != 9 ) {
			final MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_ERROR
					| SWT.OK);
			mb.setText("");
			mb.setMessage("班別 : " + window.shift + " 不正確!!");
			mb.open();
			return;
		}
		if (DbUtil.checkShiftLock(window.shift)) {
			final MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_ERROR
					| SWT.OK);
			mb.setText("");
			mb.setMessage("班別 : " + window.shift + " 已被鎖定\n\n不得執行!!");
			mb.open();
			return;
		}
		// A weather value is required before closing, so the picker runs as a QuickSelect thread
		// seeded with the current, empty, weather.
		if (window.weather.length() == 0) {
			Thread th = new Thread(new QuickSelect(window.mainShell, "",
					"weather", window.weather));
			th.start();
			// The pick is read from the shared Bootstrap.queryResults. A nonempty first item
			// replaces the weather, and saveWeather runs whenever any item exists, even an empty
			// one.
			Vector<String> items = Bootstrap.queryResults.items;
			if (items.size() > 0) {
				String w = items.get(0);
				if (w.length() > 0) {
					window.weather = w;
				}
				ShiftReportWindow2.saveWeather(window.shift, window.weather);
				if (!Bootstrap.settings.networkFlag) {
					window.weatherButton.setText("天氣 " + window.weather);
				} else {
					window.statusGroup.setText(window.shift + " 班報狀態 : "
							+ (window.shiftLocked ? "鎖定" : "未鎖定") + " |天氣 "
							+ window.weather);
				}
			}
			// If there is still no weather after the picker, the close is abandoned.
			if (window.weather.length() == 0) {
				return;
			}
		}
		if (Bootstrap.settings.networkFlag) {
			// The checks run only with lockByRange on and a positive shift total; a zero or
			// negative total skips straight to the final confirmation.
			if (Bootstrap.settings.lockByRange) {
				final int shiftamt = RecordStore.getShiftTotalAmount(window.shift);
				if (shiftamt > 0) {
					MessageBox box = new MessageBox(window.mainShell, SWT.ICON_QUESTION | SWT.YES
							| SWT.NO);
					box.setText("");
					box.setMessage("班別 : " + window.shift + " 班報結帳請確認是否需先通過檢核 ? ");
					int result = box.open();
					if (result == SWT.NO) {
						return;
					}
					// Each check gets the shell and the shift, and the first one returning false
					// ends the close before saveShiftLocker is reached.
					boolean isOK = false;
					isOK = RecordStore.checkVoucherDeduction(window.mainShell,
							window.shift);
					if (!isOK) {
						return;
					}
					isOK = RecordStore
							.checkWashTotals(window.mainShell, window.shift);
					if (!isOK) {
						return;
					}
					isOK = RecordStore.checkGunShiftErrors(window.mainShell,
							window.shift);
					if (!isOK) {
						return;
					}
					isOK = RecordStore.checkAmountDifferences(window.mainShell,
							window.shift);
					if (!isOK) {
						return;
					}
					isOK = RecordStore.checkCashDifferences(window.mainShell,
							window.shift);
					if (!isOK) {
						return;
					}
					isOK = RecordStore.checkPayment939Records(window.mainShell,
							window.shift);
					if (!isOK) {
						return;
					}
					isOK = RecordStore.checkCarPaymentProducts(
							window.mainShell, window.shift);
					if (!isOK) {
						return;
					}
					isOK = RecordStore.checkPayment903Accounts(window.mainShell,
							window.shift);
					if (!isOK) {
						return;
					}
					// The tank-data check is added only when totalsLock is set.
					if (Bootstrap.settings.totalsLock) {
						isOK = RecordStore.checkTankData(window.mainShell, window.shift);
						if (!isOK) {
							return;
						}
					}
				}
			}
			MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_INFORMATION
					| SWT.YES | SWT.NO);
			mb.setText("");
			mb.setMessage("班別 : " + window.shift + " 確認班報結帳完成嗎 ?");
			int result = mb.open();
			if (result == SWT.YES) {
				String now = DataUtil.getDateTime();
				String user = Bootstrap.settings.exportFieldB;
				// Calls saveShiftLocker with the current date-time, the value 1, the user from
				// exportFieldB and a completion note.
				boolean success = ShopDataUpdater.saveShiftLocker(
						window.shift, now, 1, user, "班報結帳完成");
				// Because | binds tighter than ?:, success yields ICON_INFORMATION alone and
				// failure yields ICON_ERROR | OK.
				int sw = (success ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
				mb = new MessageBox(window.mainShell, sw);
				mb.setText("");
				mb.setMessage("班別 : " + window.shift + " 班報結帳完成 存檔 : "
						+ (success ? "成功" : "失敗"));
				mb.open();
				// The lock flag follows the save result, so a failed save leaves the shift shown
				// as unlocked.
				window.shiftLocked = success;
				window.statusGroup.setText(window.shift + " 班報狀態 : "
						+ (window.shiftLocked ? "鎖定" : "未鎖定") + " |天氣 "
						+ window.weather);
			}
			return;
		}
		DbUtil.checkAuth(window.mainShell);
		int c = window.table.getItemCount();
		if (c > 0) {
			boolean ready = false;
			// Entry opens directly when the table's last row is this shift. Otherwise a SyncTask
			// runs, and entry opens only if noteBuffer is nonempty. An empty table opens nothing.
			TableItem item = window.table.getItem(c - 1);
			if (item.getText(0).equals(window.shift)) {
				ready = true;
			} else {
				Thread t = new Thread(new SyncTask(window.mainShell, true));
				t.start();
				if (Bootstrap.settings.noteBuffer.length() > 0) {
					ready = true;
				}
			}
			if (ready) {
				Thread th = new Thread(new ShiftEntryWindow(window.mainShell, Bootstrap.settings.stationCode, window.shift));
				th.start();
			}
		}
	}
}
