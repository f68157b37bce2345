/*
 * A background thread that immediately hands DataLoadTask3 to the display's syncExec, so the query
 * runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadThread3 extends Thread {
	/**
	 * Package-visible so DataLoadTask3 can write the owner's rows.
	 */
	TankMonitor owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	
	DataLoadThread3(TankMonitor anOwner, Display aDisplay, ProgressBar aProgressBar, Shell aShell) {
		owner = anOwner;
		display = aDisplay;
		progressBar = aProgressBar;
		shell = aShell;
	}
	
	public final void run() {
		display.syncExec(new DataLoadTask3(this, progressBar, shell));
	}
}
