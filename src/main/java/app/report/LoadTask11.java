/*
 * Does the same UI-thread load as the tank monitor version, but for OilTableWindow: queryRows
 * fills the owner's rows while driving the progress bar, and then the bar is disposed and the
 * progress shell closed.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadTask11 implements Runnable {
	private LoadThread15 loader;
	private final ProgressBar progressBar;
	private final Shell shell;
	
	LoadTask11(LoadThread15 aLoadThread, ProgressBar aProgressBar, Shell aShell) {
		loader = aLoadThread;
		progressBar = aProgressBar;
		shell = aShell;
	}
	
	public final void run() {
		// A disposed bar skips the query and just closes the shell.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		loader.owner.rows = loader.owner.queryRows(progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}
