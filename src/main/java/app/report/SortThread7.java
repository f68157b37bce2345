/*
 * A background thread whose only job is to pass the sort work to the UI thread through syncExec,
 * where SWT widgets may be touched; the thread waits until that work finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread7 extends Thread {
	/**
	 * Package-visible so SortApplyRunnable can reach the entry window through owner.owner.owner.
	 */
	SortProgressListener2 owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int sortMode;
	SortThread7(SortProgressListener2 owner, Display display, ProgressBar progressBar, Shell shell, Event event, int sortMode) {
		this.owner = owner;
		this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.sortMode = sortMode;
	}
	@Override
	public final void run() {
		display.syncExec(new SortApplyRunnable(this, progressBar, shell, event, sortMode));
	}
}
