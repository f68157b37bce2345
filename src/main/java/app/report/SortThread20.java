/*
 * A background thread that runs a SortTask6 through the display's syncExec, so sorting happens on
 * the UI thread while this thread waits. It carries the dialog, the clicked-column event and the
 * column index into the task.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

//排序任務子執行緒
final class SortThread20 extends Thread {

	/**
	 * SortTask6 reaches the window's table and rows through owner.owner.
	 */
	SortProgressDialog owner;

	private final Display display;

	private final ProgressBar progressBar;

	private final Shell shell;

	private final Event event;

	private final int columnIndex;

	
	SortThread20(SortProgressDialog owner, Display display,
			ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}

	public final void run() {
		display.syncExec(new SortTask6(this, progressBar, shell, event, columnIndex));
	}
}
