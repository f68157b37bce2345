/*
 * A thread whose run method does nothing but a syncExec of LoadTask11, so loading happens on the
 * UI thread while this thread blocks until it returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread15 extends Thread {
	/**
	 * Package-visible so LoadTask11 can assign the loaded rows.
	 */
	OilTableWindow owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	
	LoadThread15(OilTableWindow anOwner, Display aDisplay, ProgressBar aProgressBar, Shell aShell) {
		owner = anOwner;
		display = aDisplay;
		progressBar = aProgressBar;
		shell = aShell;
	}
	
	public final void run() {
		display.syncExec(new LoadTask11(this, progressBar, shell));
	}
}
