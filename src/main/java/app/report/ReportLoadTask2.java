/*
 * Generates a report on the UI thread from a query, a report id and parameters, driving the
 * dialog's progress bar. It closes the dialog's progress shell when done, or at once if the bar
 * has already been disposed.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportLoadTask2 implements Runnable {
	private ReportLoadThread loadThread;
	private final ProgressBar progressBar;
	private final String query;
	private final int reportId;
	private final String[] params;

	ReportLoadTask2(ReportLoadThread thread, ProgressBar bar, String query, int reportId, String[] params) {
		this.loadThread = thread;
		this.progressBar = bar;
		this.query = query;
		this.reportId = reportId;
		this.params = params;
	}

	@Override
	public final void run() {
		if (progressBar.isDisposed()) {
			loadThread.window.progressShell.close();
			return;
		}

		progressBar.setSelection(1);

		loadThread.window.generateReport(query, reportId, params, progressBar);

		progressBar.setSelection(100);
		progressBar.dispose();
		loadThread.window.progressShell.close();

	}

}
