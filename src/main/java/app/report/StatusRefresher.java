/*
 * Self-rescheduling one-second timer task for the attendance window. Each tick shows the time and
 * card status, copies a card read from Bootstrap.printState into AttendanceWindow's pending id and
 * code, and records a punch when the pending id has 10 characters and a name is present, then
 * reloads rows and clears the shared state. ConfirmListener7 sets the same pending values, so a
 * confirmed dialog is recorded on the next tick.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

final class StatusRefresher implements Runnable {
	private AttendanceWindow window;

	StatusRefresher(AttendanceWindow window) {
		this.window = window;
	}

	public final void run() {
		if (this.window.shell.isDisposed()) {
			try {
				// A negative delay cancels this runnable's timer in SWT, so the cycle stops once
				// the window is disposed.
				this.window.display.timerExec(-1, this);
			} catch (Exception e) {
			}
		} else {
			String dt = DataUtil.getDateTime();
			this.window.timeLabel.setText(dt);
			this.window.stationLabel.setText(Bootstrap.printState.cardStatus);
			String rfid_id = Bootstrap.printState.id;
			String rfid_code = Bootstrap.printState.name;
			if (rfid_id.length() > 0 && rfid_code.length() > 0) {
				this.window.upStatusLabel.setText(rfid_id);
				this.window.downStatusLabel.setText(rfid_code);

				AttendanceWindow.setPendingId(rfid_id);
				AttendanceWindow.setPendingCode(rfid_code);

				try {
					// The read id and name stay on screen for two seconds while this sleep holds
					// the UI thread.
					Thread.sleep(2000L);
				} catch (Exception e) {
				}

				// An id that cannot be recorded is dropped so the next tick does not wait on it again.
				if (rfid_id.length() != 10) {
					Bootstrap.printState.id = "";
					Bootstrap.printState.name = "";
				}
			}

			if ((AttendanceWindow.getPendingId().length() == 10)
					&& (AttendanceWindow.getPendingCode().length() > 0)) {
				String id = AttendanceWindow.getPendingId();
				String code = AttendanceWindow.getPendingCode();

				boolean res = AttendanceWindow.recordPunchTime(dt, id);
				// A failed save only shows a message; the shared state is cleared below either
				// way, so the punch is not tried again.
				if (!res) {
					MessageBox mb = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
					mb.setText("提示訊息");
					mb.setMessage("身份證號 : " + id + "\n\n姓名 : " + code + "\n\n無法存檔!!");
					mb.open();
				}

				this.window.rows = this.window.loadAttendanceRows();
				this.window.refreshRows();

				this.window.clearStatusLabels();

				Bootstrap.printState.id = "";
				Bootstrap.printState.name = "";

				AttendanceWindow.setPendingId("");
				AttendanceWindow.setPendingCode("");

				this.window.pageIndex = 0;
			} else {
				this.window.pageIndex += 1;
			}

			// Counts ticks without a punch; after 100 of them, about 100 seconds plus any pauses,
			// the rows are reloaded and the labels cleared.
			if (this.window.pageIndex >= 100) {
				this.window.rows = this.window.loadAttendanceRows();
				this.window.refreshRows();
				this.window.clearStatusLabels();
				this.window.pageIndex = 0;
			}

			this.window.stationLabel.setText(Bootstrap.printState.cardStatus);

			if (this.window.stationLabel.getText().contains("無安裝")) {
				this.window.stationLabel
						.setForeground(this.window.display.getSystemColor(SWT.COLOR_RED));
			} else {
				this.window.stationLabel
						.setForeground(this.window.display.getSystemColor(SWT.COLOR_DARK_BLUE));
			}
			// Rescheduling happens only on this branch, so a disposed window ends the cycle.
			this.window.display.timerExec(1000, this);
		}		
	}
}
