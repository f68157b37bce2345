/*
 * Background thread whose only work is to hand a ProgressCompletion to the display with syncExec,
 * so the report runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressWorker extends Thread {
	/**
	 * Package-visible so ProgressCompletion can close the owner's shell.
	 */
	ProgressDialog owner;
	private final ProgressBar progressBar;
	private final String outputPath;
	private final int reportType;
	private final String[] records;

	ProgressWorker(ProgressDialog progressDialog, ProgressBar progressBar, String outputPath, int reportType, String[] records) {
		this.owner = progressDialog;
		this.progressBar = progressBar;
		this.outputPath = outputPath;
		this.reportType = reportType;
		this.records = records;
	} 
	
	public final void run(){
		owner.display.syncExec(new ProgressCompletion(this, this.progressBar, this.outputPath, this.reportType, this.records));
	} 
}
