/*
 * Runs the report request through display.syncExec, so the work executes on the SWT UI thread
 * while this background thread blocks until it finishes.
 */
package app.dbview;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ReportThread extends Thread {
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final String reportCode;

	ReportThread(Display display, ProgressBar progressBar, Shell shell, String code) {
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.reportCode = code;
	}

	@Override
	public final void run() {
		display.syncExec(new ReportTaskRunnable(this, progressBar, shell, reportCode));
	}
}
