/*
 * Thread whose run hands a LoadTask2 to display.syncExec, so the load executes on the UI thread
 * while this thread blocks until it ends; LoadTask2 reads owner to reach the window.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 載入資料執行緒
 */
final class LoadThread2 extends Thread {
	OperatorTableWindow owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;

	LoadThread2(OperatorTableWindow owner, Display display, ProgressBar bar,
			Shell shell) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;

	}

	@Override
	public final void run() {
		display.syncExec(new LoadTask2(this, bar, shell));
	}
}
