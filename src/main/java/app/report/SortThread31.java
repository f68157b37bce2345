/*
 * Background thread whose only work is to hand a SortRunnable10 to the display with syncExec. It
 * blocks until that runnable has run on the UI thread, which happens when SortHeaderListener3's
 * event loop dispatches it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread31 extends Thread {

	SortHeaderListener3 owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	SortThread31(SortHeaderListener3 owner1, Display disp, ProgressBar pb,
				 Shell shell1, Event event1, int columnIndex1) {
		this.owner = owner1;
		this.display = disp;
		this.bar = pb;
		this.shell = shell1;
		this.event = event1;
		this.columnIndex = columnIndex1;
	}

	@Override
	public final void run() {
		display.syncExec(new SortRunnable10(this, bar, shell, event,
				columnIndex));
	}
}
