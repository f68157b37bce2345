/*
 * Background thread whose run only passes a ChartCloseTask to syncExec on the dialog's display and
 * blocks until the UI thread has executed it. That task reads the form field to reach the window.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * 在介面執行緒中產生圖表
 */
final class ChartUpdateThread extends Thread {

	ProgressDialog2 form;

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

	ChartUpdateThread(ProgressDialog2 fm, ProgressBar p, int i, String[] r) {
		form = fm;
		this.progressBar = p;
		this.id = i;
		this.rows = r;
	}

	public final void run() {
		form.display.syncExec(new ChartCloseTask(this, progressBar, id, rows));
	}
}
