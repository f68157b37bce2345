/*
 * A thread that passes a SortRunnable to display.syncExec, so the sort runs on the UI thread while
 * this thread blocks until it finishes. The owner field is package-visible because SortRunnable
 * reaches the window to sort through owner.owner.sortWindow.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread9 extends Thread {
	SortProgressListener4 owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	SortThread9(SortProgressListener4 owner,Display display,ProgressBar progressBar,
			Shell shell,Event event,int columnIndex) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
		
	}
	
	public final void run() {
		display.syncExec(new SortRunnable(this,progressBar,shell,event,columnIndex));
	}
}
