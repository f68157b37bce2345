/*
 * Runs on the UI thread through syncExec and loads the owner's rows with queryTransactions, which
 * is given the progress bar to update. Afterwards it closes the status shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 載入資料工作執行緒
 */
final class LoadTask3 implements Runnable {

	/**
	 * 建構子
	 * @param thread syncExec執行緒
	 * @param progressBar 進度列
	 * @param shell 狀態列視窗
	 */
	LoadTask3(LoadThread3 thread, ProgressBar progressBar, Shell shell) {
		this.thread = thread;
		this.progressBar = progressBar;
		this.shell = shell;
	}
	private LoadThread3 thread;
	private final ProgressBar progressBar;
	private final Shell shell;
	
	/**
	 * 工作執行緒狀態為Runnable後將進入此方法內執行
	 */
	@Override
	public final void run() {
		//如果進度列已被釋放，則關閉狀態列視窗
		if(progressBar.isDisposed()) {
			// If the bar is already disposed, no query runs; the status shell is only closed.
			shell.close();
			
		} else {
			progressBar.setSelection(0);
			
			thread.owner.rows = thread.owner.queryTransactions(progressBar);
			
			progressBar.setSelection(100);
			
			progressBar.dispose();
			
			shell.close();
		}
	}
}
