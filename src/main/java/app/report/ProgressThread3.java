/*
 * Carries an editor, progress bar, dialog shell and validate flag into a background thread whose
 * only job is to hand a SaveTask to the display.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread3 extends Thread {
	RecordEditor owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final boolean validateFirst;

	ProgressThread3(RecordEditor editor, Display display, ProgressBar bar, Shell shell,
			boolean validate) {
		this.owner = editor;
		this.display = display;
		this.progressBar = bar;
		this.shell = shell;
		this.validateFirst = validate;
	}

	/**
	 * syncExec runs the save on the UI thread and blocks this thread until it returns, which
	 * SaveTask needs because it touches widgets.
	 */
	public final void run() {
		this.display.syncExec(
				new SaveTask(this, this.progressBar, this.shell, this.validateFirst));
	}
}
