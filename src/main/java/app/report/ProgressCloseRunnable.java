/*
 * Runs the row query for the report window that owns the creating thread, stores the result in
 * that owner's rows, and then closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/** 貴器件負責處理刷新使用者介面資訊後的關閉事件 **/
final class ProgressCloseRunnable implements Runnable {
	/** 啟動本物件的執行緒物件，經由它取得外部視窗 */
	private ProgressUpdateThread3 thread;

	/** 利用顯示幕物件做的進度元件物件 **/
	private final ProgressBar bar;

	/** 母體使用者介面元件 **/
	private final Shell shell;

	ProgressCloseRunnable(ProgressUpdateThread3 thread, ProgressBar bar, Shell shell) {
		this.thread = thread;
		this.bar = bar;
		this.shell = shell;
	}

	/** 執行關閉視窗與進度條動作 **/
	@Override public final void run() {
		// If the bar is already disposed, the query is skipped and only the shell is closed.
		if (bar.isDisposed()) {
			shell.close();
		} else {
			bar.setSelection(0);
			thread.owner.rows = thread.owner.queryRows(bar);
			bar.setSelection(100);
			bar.dispose();
			shell.close();
		}
	}
}
