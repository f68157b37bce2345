/*
 * Runs a device data transfer on the UI thread and shows its progress on a bar inside a progress
 * shell. For uploads, the rows and their count are first handed to Bootstrap.reportState. The
 * transfer is then started there and polled about once a second until its pending command is empty
 * or the time limit passes. After that the bar is disposed and the progress shell closed.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class DataTransferRunnable implements Runnable {
	private DataTransferThread thread;
	private final ProgressBar progressBar;
	private final String direction;
	private final Vector rows;

	DataTransferRunnable(DataTransferThread thread, ProgressBar progressBar, String direction,
			Vector rows) {
		this.thread = thread;
		this.progressBar = progressBar;
		this.direction = direction;
		this.rows = rows;
	}

	@Override
	public final void run() {
		if (progressBar.isDisposed()) {
			thread.owner.progressShell.close();
			return;
		}

		progressBar.setSelection(1);
		long startTime = System.currentTimeMillis();
		long now = System.currentTimeMillis();
		// Any direction containing up counts as an upload; other directions set only a status
		// text, with no row count.
		if (direction.contains("up")) {
			Bootstrap.reportState.setUploadRows(rows);
			Bootstrap.reportState.setTotalCount(rows.size());
			thread.owner.statusText = "盤點機傳輸資料中" + "(共"
					+ rows.size() + "筆)";
		} else {
			thread.owner.statusText = "盤點機傳輸資料中";
		}

		Bootstrap.reportState.startTransfer(direction);
		// The total is read back after startTransfer, so for downloads it is whatever count
		// reportState holds at that point.
		int total = Bootstrap.reportState.getTotalCount();
		Bootstrap.reportState.setDoneCount(0);
		// Poll the transfer for at most 15 minutes
		while ((now - startTime <= 900000L)
				&& (Bootstrap.reportState.getPendingCommand().length() != 0)) {
			// This wait is on the UI thread, inside syncExec, so pending events are dispatched
			// while it polls to keep the window responding.
			Display display = progressBar.getDisplay();
			// Each round lasts about one second, dispatching events and sleeping 10 ms whenever
			// the queue is empty.
			long wake = System.currentTimeMillis() + 1000L;
			while (System.currentTimeMillis() < wake) {
				if (!display.readAndDispatch()) {
					try {
						Thread.sleep(10L);
					} catch (Exception e) {
					}
				}
			}

			now = System.currentTimeMillis();
			int done = Bootstrap.reportState.getDoneCount();
			if (total > 0) {
				// Progress is scaled to 95 so the bar reaches 100 only after the loop ends; for
				// example, 40 done of 200 gives 19, and with no total the bar sits at 50.
				progressBar.setSelection((done * 95) / total);
			} else {
				progressBar.setSelection(50);
			}
		}

		progressBar.setSelection(100);
		progressBar.dispose();
		thread.owner.progressShell.close();
	}
}
