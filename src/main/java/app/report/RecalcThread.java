/*
 * A background thread that carries the station, month and zero-hours flag into a SalaryRecalcTask.
 * It runs that task through Display.syncExec, so the recalculation and its widget updates happen
 * on the UI thread while this thread blocks until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RecalcThread extends Thread {
	private final Shell shell;
	private final Display display;
	private final ProgressBar progressBar;
	private final String stationId;
	private final String month;
	private final boolean zeroHours;

	RecalcThread(Display display, ProgressBar progressBar, Shell shell,
			String stationId, String month, boolean zeroHours) {
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;

		this.stationId = stationId;
		this.month = month;
		this.zeroHours = zeroHours;
	}

	public final void run() {
		this.display.syncExec(new SalaryRecalcTask(this, this.progressBar, this.shell,
				this.stationId, this.month, this.zeroHours));
	}
}
