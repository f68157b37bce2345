/*
 * Passes a RefreshRunnable2 to the display's syncExec, so the shift reload runs on the UI thread
 * while this thread waits for it to finish. The runnable reads the view through this thread's view
 * field.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SyncRefreshThread extends Thread {
	
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shellClose;
	InventoryView view;

	SyncRefreshThread(final InventoryView view, final Display display, final ProgressBar progressBar, final Shell shellClose) {
		this.view = view;
		this.display = display;
		this.progressBar = progressBar;
		this.shellClose = shellClose;
	}

	@Override
	public final void run() {
		this.display.syncExec(new RefreshRunnable2(this, progressBar, shellClose));
	}
}
