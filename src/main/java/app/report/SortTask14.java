/*
 * Sorts the window's rows on the clicked column on the UI thread, updates the header sort
 * indicator and closes the progress dialog when done.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask14 implements Runnable {
	private SortThread33 owner;
    private final ProgressBar bar;
    private final Shell       shell;
    private final Event       event;
    private final int		  column;
    
	SortTask14(SortThread33 thread, ProgressBar bar, Shell shell, Event event, int column) {
		this.owner = thread;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.column = column;
	}
	
	public final void run() {
		// If the bar is already gone only the dialog is closed, which still ends the waiting loop
		// in ColumnSortListener6.
		if(bar.isDisposed()) { shell.close(); return; }
		
		bar.setSelection(0);
		  
		TableColumn sortColumn = owner.owner.window.table.getSortColumn();
		TableColumn currentColumn = (TableColumn)event.widget;
		owner.owner.window.dir = owner.owner.window.table.getSortDirection();
		// Clicking the current sort column toggles direction; another column becomes the sort
		// column and starts at SWT.UP, so column 3 clicked twice gives UP then DOWN.
		if (sortColumn == currentColumn) {
 		   owner.owner.window.dir = owner.owner.window.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
		   owner.owner.window.table.setSortColumn(currentColumn);
		   owner.owner.window.dir = SWT.UP;
		} 
		owner.owner.window.rows = DbUtil.sortRows(owner.owner.window.rows, column, owner.owner.window.dir, bar);
		owner.owner.window.table.setSortDirection(owner.owner.window.dir);
		bar.setSelection(100);
		bar.dispose();
		// Closing the shell lets the caller's loop exit and refill the table.
		shell.close();
	}
}
