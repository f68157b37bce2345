/*
 * Runs on the UI thread for LoadThread2. If the bar is gone it just closes the shell. Otherwise it
 * resets the bar, stores queryRows(bar) as the owner's rows, fills the bar, disposes it and closes
 * the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadTask2 implements Runnable {
	private LoadThread2 thread;
	private final ProgressBar bar;
	private final Shell shell;

	LoadTask2(LoadThread2 thread, ProgressBar bar, Shell shell) {
		this.thread = thread;
		this.bar = bar;
		this.shell = shell;

	}

	@Override
	public final void run() {
		// 如果指定的元件被刪除須結束程序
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
