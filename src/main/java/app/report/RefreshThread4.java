/*
 * A background thread whose only work is to hand a RefreshTask3 to the display's syncExec. The
 * reload therefore runs on the UI thread, and this thread waits until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshThread4 extends Thread {
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	ReportForm view;

	RefreshThread4(ReportForm v, Display display, ProgressBar bar, Shell shell) {
		this.view = v;
		this.display = display;
		this.progressBar = bar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		display.syncExec(new RefreshTask3(this, progressBar, shell));
	}

}
