/*
 * Runs report generation on the UI thread and then closes the progress dialog, which ends the
 * event loop in the ProgressDialog constructor.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressCompletion implements Runnable {
	private ProgressWorker worker;
	private final ProgressBar progressBar;
	private final String outputPath;
	private final int reportType;
	private final String[] records;

	ProgressCompletion(ProgressWorker worker, ProgressBar progressBar, String outputPath, int reportType, String[] records) {
		this.worker = worker;
		this.progressBar = progressBar;
		this.outputPath = outputPath;
		this.reportType = reportType;
		this.records = records;
	} 

	public final void run(){
		// If the bar is already disposed the report is skipped and only the shell is closed.
		if (this.progressBar.isDisposed()) {
			this.worker.owner.shell.close();
			return;
		}
		this.progressBar.setSelection(1);
		ProgressDialog.generateReport(this.outputPath, this.reportType, this.records, this.progressBar);
		// The bar is set to full and removed before the shell closes.
		this.progressBar.setSelection(100);
		this.progressBar.dispose();
		this.worker.owner.shell.close();
	} 
}
