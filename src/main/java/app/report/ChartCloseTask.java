/*
 * ChartUpdateThread hands this Runnable to Display.syncExec, so it runs on the UI thread. It
 * drives the bar from 1 to 100 around ProgressDialog2.loadChart, then disposes the bar and closes
 * the dialog window.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * 產生圖表後關閉進度視窗
 */
final class ChartCloseTask implements Runnable {

	private ChartUpdateThread form;

	/**
	 * 進度條
	 */
	private final ProgressBar progressBar;

	/**
	 * ID
	 */
	private final int id;

	/**
	 * 資料
	 */
	private final String[] rows;

	ChartCloseTask(ChartUpdateThread fm, ProgressBar p, int i, String[] r) {
		this.form = fm;
		this.progressBar = p;
		this.id = i;
		this.rows = r;
	}

	public final void run() {
		// If the bar is already disposed, the chart is skipped but the window is still closed.
		if (progressBar.isDisposed()) {
			form.form.window.close();
			return;
		}
		progressBar.setSelection(1);
		ProgressDialog2.loadChart(id, rows, progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();
		form.form.window.close();
	}
}
