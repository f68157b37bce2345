/*
 * Runs a SortTask14 on the SWT UI thread: display.syncExec blocks this thread until the task has
 * finished, so sorting and widget updates happen on the thread that owns the widgets.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread33 extends Thread {
	ColumnSortListener6 owner;
	private final Display     display;
	private final ProgressBar bar;
	private final Shell       shell;
	private final Event       event;
	private final int 	      column;
	
	SortThread33(ColumnSortListener6 owner, Display display, ProgressBar bar, 
				Shell shell, Event event, int column ) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.column = column;
	}
	
	public final void run() {
		display.syncExec(new SortTask14(this, bar, shell, event, column));
	}
}
