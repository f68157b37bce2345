/*
 * Runs on the UI thread through syncExec and carries out a column sort. It decides the new
 * direction from the table's current sort column, sorts the report's summary rows by the clicked
 * column with DbUtil.sortRows, and updates the header arrow. It then disposes the bar and closes
 * the progress shell, which ends the event loop in SortColumnListener6.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final 
class
SortTask10 implements Runnable	
{
	private SortThread23 st;
	
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	SortTask10(SortThread23 t, ProgressBar b, Shell s, Event e, int columnIndex)
	{ 
		st = t;		
		bar = b;
		shell = s;
		event = e;
		this.columnIndex = columnIndex;
	}
	
	public final void run() 
	{
		// Closing the shell even here lets the waiting event loop finish; the rows stay unsorted.
		if (bar.isDisposed()) {
			shell.close();
			return; 
		}
		
		bar.setSelection(0);
		// Read before setSortColumn below changes it; the event's widget is the header that was
		// clicked.
		TableColumn column = st.owner.owner.table.getSortColumn();
		TableColumn currentColumn = (TableColumn) event.widget; 
				
		// The starting point is the table's current arrow, so repeated clicks on one column
		// alternate UP, DOWN, UP.
		st.owner.owner.dir = st.owner.owner.table.getSortDirection();
 		
		// clicking the current sort column flips the direction, another column starts ascending
		if (column == currentColumn) {
			st.owner.owner.dir = st.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} 
		else {
			st.owner.owner.table.setSortColumn(currentColumn);
			st.owner.owner.dir = SWT.UP;
		}
	
		// The sorted vector replaces summaryRows; the header arrow is set only after the sort has
		// returned.
		st.owner.owner.summaryRows = DbUtil.sortRows(st.owner.owner.summaryRows, columnIndex, st.owner.owner.dir, bar);
		st.owner.owner.table.setSortDirection(st.owner.owner.dir); 
	    					
		bar.setSelection(100);

		// Closing the shell ends the nested loop, after which the listener refills the table.
		bar.dispose();
		shell.close();
	}
}
