/*
 * Worker thread for one column sort: it wraps its arguments in a SortTask10 and passes it to
 * display.syncExec, blocking until the UI thread has run it, so the sort and every widget call
 * happen on the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final 
class
SortThread23 extends Thread
{
	/**
	 * Header listener that started this thread; SortTask10 goes through it to reach the report as
	 * st.owner.owner.
	 */
	SortColumnListener6 owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;
		
	SortThread23(SortColumnListener6 owner, Display display, ProgressBar bar, Shell shell, Event event, int columnIndex) { 
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}
 	
 	public final 
 	void 
 	run() 
 	{
 		SortTask10 updateProgress = new SortTask10(this, bar, shell, event, columnIndex);
 		// syncExec returns only after the task has run, and that requires the listener's nested
 		// loop to be dispatching.
 		display.syncExec(updateProgress);
 	}
}
