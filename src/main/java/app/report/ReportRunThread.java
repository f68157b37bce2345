package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportRunThread extends Thread {
	ReportProgressDialog6 owner;
	private final ProgressBar progressBar;
	private final String filePath;
	private final int reportType;
	private final String[] parameters;
	
	ReportRunThread(ReportProgressDialog6 owner, ProgressBar progressBar, String filePath, int reportType, String[] parameters) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.filePath = filePath;
		this.reportType = reportType;
		this.parameters = parameters;
	}

	@Override
	public final void run() {
		// The report runs on this thread; only its bar and shell calls go to the UI thread.
		new ReportRunTask(this, progressBar, filePath, reportType, parameters).run();
	}	
}
