/*
 * Runs on the UI thread to fill the owner window's shiftRows through queryShifts, which is handed
 * the progress bar, then disposes the bar and closes its shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressFinisher implements Runnable {
	private ProgressThread5 thread;
	private final ProgressBar bar;
 	private final Shell shell;

	ProgressFinisher(ProgressThread5 thread, ProgressBar bar, Shell shell) {
	    this.thread = thread;
	    this.bar = bar;
	    this.shell = shell;
	}

	public final void run() {
	    // A bar that is already disposed skips the query and only closes the shell.
	    if (this.bar.isDisposed()) {
	       shell.close();
	       return;
	    }
	    this.bar.setSelection(0);
	    thread.owner.shiftRows = this.thread.owner.queryShifts(this.bar);
	    this.bar.setSelection(100);
	    this.bar.dispose();
	    shell.close();
	}

}
