/*
 * Runs the row query on the UI thread for the load dialog, stores the result in the window's rows
 * and closes the dialog, which ends its event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadTask7 implements Runnable {

	private LoadThread8 owner;
	private final ProgressBar bar;
	private final Shell shell;

	LoadTask7(LoadThread8 owner, final ProgressBar bar, final Shell shell) {
		this.owner = owner;
		this.bar = bar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		if (bar.isDisposed()) {
			shell.close();
			return;
		}
		bar.setSelection(0);
		owner.owner.rows = owner.owner.queryRows(bar);
		bar.setSelection(100);
		bar.dispose();
		shell.close();
	}
}
