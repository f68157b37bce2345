/*
 * Thread that carries the sort arguments to a SortColumnTask3 and runs it through
 * display.syncExec, blocking until the sort finishes on the UI thread; that task reads owner to
 * reach the window being sorted.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 排序執行緒
 */

final class SortThread3 extends Thread {
	SortProgressListener owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int index;

	SortThread3(SortProgressListener owner, Display display, ProgressBar bar,
			Shell shell, Event event, int index) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.index = index;
	}

	@Override
	public final void run() {
		display.syncExec(new SortColumnTask3(this, bar, shell, event, index));
	}
}
