/*
 * A thread that passes report generation to the dialog display's syncExec. ReportLoadTask2
 * therefore runs on the UI thread, and this thread blocks until it completes.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportLoadThread extends Thread {
	ProgressDialog3 window;
	private final ProgressBar progressBar;
	private final String query;
	private final int reportId;
	private final String[] params;

	ReportLoadThread(ProgressDialog3 dialog, ProgressBar bar, String query, int reportId, final String[] params) {
		this.window = dialog;
		this.progressBar = bar;
		this.query = query;
		this.reportId = reportId;
		this.params = params;
	}

	@Override
	public final void run() {
		window.display.syncExec(new ReportLoadTask2(this, progressBar, query, reportId, params));
	}

}
