package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * 更新報表
 */
final class ReportUpdateThread extends Thread {

	/**
	 * 報表視窗物件
	 */
	ReportProgressShell form;

	/**
	 * 進度條
	 */
	private final ProgressBar progressBar;

	/**
	 * 檔名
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
	 * 初始化報表
	 * 
	 * @param f
	 *            繼承父物件
	 * @param p
	 *            進度條
	 * @param filename
	 *            檔名
	 * @param id
	 *            ID
	 * @param rows
	 *            資料
	 */
	ReportUpdateThread(ReportProgressShell f, ProgressBar p, String filename,
			int id, String[] rows) {
		form = f;
		this.progressBar = p;
		this.filename = filename;
		this.id = id;
		this.rows = rows;
	}

	/**
	 * 更新執行緒
	 */
	public final void run() {
		// syncExec makes this thread wait while the report runs on the UI thread, so that event
		// loop stops repainting until it ends.
		form.display.syncExec(new ReportCloseTask(this, progressBar, filename,
				id, rows));
	}
}
