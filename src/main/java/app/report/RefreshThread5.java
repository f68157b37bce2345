/*
 * Thread that runs RefreshRunnable3 through Display.syncExec, so the date query and all widget
 * work happen on the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshThread5 extends Thread {
	WashRecordWindow owner;	//指向外圍物件
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	
	RefreshThread5(WashRecordWindow owner, Display display, ProgressBar bar, Shell shell) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
	}

	public final void run() {
		// syncExec blocks this thread until the runnable returns.
		this.display.syncExec(new RefreshRunnable3(this, bar, shell));
	}
}	//class RefreshThread
