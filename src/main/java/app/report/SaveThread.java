/*
 * A worker thread whose only job is to pass a SaveProgressTask to the display's UI thread through
 * syncExec, blocking until that task finishes. The task reads editor from this thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SaveThread extends Thread {

	EntryWindow editor;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final boolean validate;

	SaveThread(EntryWindow editor, Display display, ProgressBar progressBar, Shell shell, boolean validate) {
		this.editor = editor;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.validate = validate;
	}

	public final void run() {
		display.syncExec(new SaveProgressTask(this, progressBar, shell, validate));
	}
}
