/*
 * Worker thread that hands a ProgressFinisher to Display.syncExec, so the query runs on the UI
 * thread while this thread blocks until it returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread5 extends Thread {
	/**
	 * Left package-visible because ProgressFinisher reads it.
	 */
	ShiftReportWindow2 owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;

	ProgressThread5(ShiftReportWindow2 window, Display display, ProgressBar bar, Shell shell) {
	    owner = window;
	    this.display = display;
	    this.bar = bar;
	    this.shell = shell;
	}

	public final void run() {
	    this.display.syncExec(new ProgressFinisher(this,this.bar,this.shell));
	}

}
