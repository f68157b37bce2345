/*
 * Reloads the window's date list on the UI thread while a progress bar is shown, then disposes the
 * bar and closes its shell. If the bar is already disposed, it only closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshRunnable3 implements Runnable {
	private RefreshThread5 thread;	//指向外圍物件
	private final ProgressBar bar;
	private final Shell shell;
	
	RefreshRunnable3(RefreshThread5 t, ProgressBar bar, Shell shell) {
		this.thread = t;
		this.bar = bar;
		this.shell = shell;
	}

	public final void run() {
		//進度列已被dispose時，直接關閉容納進度列的窗體
		if(this.bar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.bar.setSelection(0);
		
		// ############################################################## 區塊執行緒演算法 #################################################
		this.thread.owner.dateList = thread.owner.queryDates(bar);
		this.bar.setSelection(100);
		// ############################################################## 區塊執行緒演算法 #################################################

		this.bar.dispose();
		this.shell.close();
	}
}	//class RefreshRunnable
