/*
 * Runs on a separate thread and passes SortColumnTask5 to syncExec. The task therefore runs on the
 * UI thread while this thread waits, and SortColumnListener2's event loop keeps dispatching in the
 * meantime.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortWorker extends Thread {
	SortColumnListener2 owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int column;
	
	SortWorker(SortColumnListener2 listener, Display theDisplay, ProgressBar theProgressBar, Shell theShell, Event theEvent, int theColumn) {
		owner = listener;
		display = theDisplay;
		progressBar = theProgressBar;
		shell = theShell;
		event = theEvent;
		column = theColumn;
	}
	
	@Override
	public final void run() {
		display.syncExec(new SortColumnTask5(this, progressBar, shell, event, column));
	}
}
