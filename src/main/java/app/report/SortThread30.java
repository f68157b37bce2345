/*
 * Background thread that passes a SortTask12 to syncExec and waits while it runs. The sort itself
 * executes on the UI thread, inside the nested event loop of SortDialogListener.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread30 extends Thread {
	private final Display display;

	private final Event event;

	private final ProgressBar bar;

	private final Shell shell;

	private final int column;
	
	/**
	 * SortTask12 goes through this listener to reach the panel's table, rows and direction.
	 */
	SortDialogListener owner;

	SortThread30(SortDialogListener listener, Display sortDisplay, ProgressBar progressBar, Shell sortShell, Event sortEvent, int columnIndex) {
	    owner = listener;
		display = sortDisplay;
		bar = progressBar;
		shell = sortShell;
		event = sortEvent;
		column = columnIndex;
	}

	public final void run() {
		display.syncExec(new SortTask12(this, bar, shell, event, column));
	}
}
