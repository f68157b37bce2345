package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * syncExec執行緒
 */
final class LoadThread3 extends Thread {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 * @param display Display物件
	 * @param progressBar 進度列
	 * @param shell 狀態列視窗
	 */
	LoadThread3(TransactionReport owner, Display display, ProgressBar progressBar, Shell shell) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
	}
	TransactionReport owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	
	/**
	 * 執行緒啟動方法
	 */
	@Override
	public final void run() {
		// syncExec runs LoadTask3 on the UI thread and blocks this thread until it returns, so the
		// query itself runs on the UI thread.
		display.syncExec(new LoadTask3(this, progressBar, shell));
	}
}
