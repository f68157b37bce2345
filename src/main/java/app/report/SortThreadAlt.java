/*
 * Background thread that only hands a SortTaskAlt to syncExec. The task runs on the UI thread
 * through the nested loop in SortDialogListenerAlt while this thread blocks.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThreadAlt extends Thread {
	private final Display display;

	private final Event event;

	private final ProgressBar bar;

	private final Shell shell;

	private final int column;
	
	/**
	 * SortTaskAlt reaches InventoryView through this listener.
	 */
	SortDialogListenerAlt owner;

	SortThreadAlt(SortDialogListenerAlt listener, Display sortDisplay, ProgressBar progressBar, Shell sortShell, Event sortEvent, int columnIndex) {
	    owner = listener;
		display = sortDisplay;
		bar = progressBar;
		shell = sortShell;
		event = sortEvent;
		column = columnIndex;
	}

	public final void run() {
		display.syncExec(new SortTaskAlt(this, bar, shell, event, column));
	}
}
