package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * 報表處理
 */
final class ReportCloseTask implements Runnable {

	/**
	 * 報表物件
	 */
	private ReportUpdateThread form;

	/**
	 * 顯示時間進度條
	 */
	private final ProgressBar progressBar;

	/**
	 * 檔案位置
	 */
	private final String filename;

	/**
	 * ID
	 */
	private final int id;

	/**
	 * 資料
	 */
	private final String[] rows;

	/**
	 * 報表顯示
	 * 
	 * @param fm
	 *            繼承父物件
	 * @param p
	 *            進度條
	 * @param filename
	 *            檔案位置
	 * @param id
	 *            ID
	 * @param rows
	 *            資料
	 */
	ReportCloseTask(ReportUpdateThread fm, ProgressBar p, String filename,
			int id, String[] rows) {
		this.form = fm;
		this.progressBar = p;
		this.filename = filename;
		this.id = id;
		this.rows = rows;
	}

	/**
	 * 產生報表後關閉視窗
	 */
	public final void run() {
		// A disposed bar means the shell is already closing, so generation is skipped.
		if (progressBar.isDisposed()) {
			form.form.shell.close();
			return;
		}
		progressBar.setSelection(1);
		// Runs on the UI thread; the database polling inside can hold it for up to about 15
		// minutes.
		ReportProgressShell.generateReport(filename, id, rows, progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();
		// Closing the shell ends the event loop in ReportProgressShell, which re-enables the
		// parent.
		form.form.shell.close();
	}
}
