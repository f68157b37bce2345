/*
 * Runnable that the loader thread passes to the display, so the chart load and every progress bar
 * update run on the UI thread; when it finishes it closes the dialog shell, which ends the
 * dialog's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ChartLoaderTask implements Runnable {
	private ChartLoaderThread loaderThread;
	private final ProgressBar progressBar;
	private final int chartType;
	private final String[] logIds;
	
	ChartLoaderTask(ChartLoaderThread loaderThread, ProgressBar progressBar, int chartType, String[] logIds) {
		this.loaderThread = loaderThread;
        this.progressBar = progressBar;
        this.chartType = chartType;
        this.logIds = logIds;
	}
	
	@Override
	public final void run() {
        // A disposed bar means the dialog is already gone, so the task only closes the shell and
        // skips the load.
        if (this.progressBar.isDisposed()) {
        	this.loaderThread.dialog.shell.close();
            return;
        }
        this.progressBar.setSelection(1);
        ChartProgressDialog.loadCharts(this.chartType, this.logIds, this.progressBar);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.loaderThread.dialog.shell.close();
    }
}
