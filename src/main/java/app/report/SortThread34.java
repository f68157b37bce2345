/*
 * Carries the sort request off the UI thread and straight back to it: its only work is a syncExec
 * of SortTask15, so the sort itself always runs on the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread34 extends Thread {
	
	SortActionListener2 parent;
	
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	
	private final int column;
	
	SortThread34(SortActionListener2 parent, Display display, ProgressBar progressBar, Shell shell, Event event, int column) {
		this.parent = parent;
		
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		
		this.column = column;
	}
	
	/**
	 * syncExec blocks this thread until SortTask15 has run. The UI thread executes it from the
	 * event loop in SortActionListener2.
	 */
	@Override
	public final void run() {
		// run the sort on the UI thread
		display.syncExec(new SortTask15(this, progressBar, shell, event, column));
	}
}
