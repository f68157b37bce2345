/*
 * Runs on the UI thread through Display.syncExec. It builds salary records into
 * SalaryReport.results while passing the bar in for progress updates, then fills the bar, disposes
 * it and closes its shell.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class FileProgressRunnable implements Runnable {
	private final ProgressBar bar;
	private final Shell shell;
	private final Vector items;
	private final String stationId;
	private final String month;
	private final String id;

	FileProgressRunnable(FileProgressThread thread, ProgressBar bar, Shell shell, Vector items, String stationId,
			String month, String id) {
		this.bar = bar;
		this.shell = shell;
		this.items = items;
		this.stationId = stationId;
		this.month = month;
		this.id = id;
	}

	@Override
	public final void run() {
		// If the bar is already disposed, no records are built and only the shell is closed.
		if (this.bar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.bar.setSelection(0);
		SalaryReport.results = SalaryReport.buildSalaryRecords(this.stationId, this.month, this.id, this.bar);
		this.bar.setSelection(100);
		this.bar.dispose();
		this.shell.close();
	}
}
