/*
 * Background thread whose run blocks in syncExec until its chart task has finished on the UI
 * thread; the task reads the dialog field to close the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ChartLoaderThread extends Thread {
	ChartProgressDialog dialog;
	private final ProgressBar progressBar;
	private final int chartType;
	private final String[] logIds;

	ChartLoaderThread(ChartProgressDialog dialog, ProgressBar progressBar, int chartType,
			String[] logIds) {
		this.dialog = dialog;
		this.progressBar = progressBar;
		this.chartType = chartType;
		this.logIds = logIds;
	}

	@Override
	public final void run() {
		this.dialog.display.syncExec(new ChartLoaderTask(this,
				this.progressBar, this.chartType, this.logIds));
	}
}
