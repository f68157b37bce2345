/*
 * Runs on the UI thread to sort InventoryView's shift rows. It decides the direction from the
 * table's sort column and direction and sorts shiftRows with DbUtil while the bar shows progress.
 * It then sets the table's sort direction and closes the progress box.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTaskAlt implements Runnable {
	private final ProgressBar bar;

	private SortThreadAlt thread;

	private final Shell shell;

	private final Event event;

	private final int column;

	SortTaskAlt(SortThreadAlt sortThread, ProgressBar progressBar, Shell sortShell, Event sortEvent, int columnIndex) {
	    thread = sortThread;
		bar = progressBar;
		event = sortEvent;
		shell = sortShell;
		column = columnIndex;
	}

	public final void run() {
		if (bar.isDisposed())
			shell.close();
		else {
			bar.setSelection(0);
			TableColumn sortColumn = thread.owner.owner.table.getSortColumn();
			TableColumn currentColumn = (TableColumn) event.widget;
			thread.owner.owner.dir = thread.owner.owner.table.getSortDirection();
			// The same header clicked again toggles UP and DOWN. A new header becomes the sort
			// column and starts ascending with SWT.UP.
			if (sortColumn == currentColumn) {
				thread.owner.owner.dir = thread.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
			} else {
				thread.owner.owner.table.setSortColumn(currentColumn);
				thread.owner.owner.dir = SWT.UP;
			}
            // The index passed in from SortDialogListenerAlt is always 0, so shiftRows are sorted
            // by their first field whichever header was clicked.
            thread.owner.owner.shiftRows = DbUtil.sortRows(thread.owner.owner.shiftRows,
                    column, thread.owner.owner.dir, bar);
			thread.owner.owner.table.setSortDirection(thread.owner.owner.dir);
			bar.setSelection(100);
			bar.dispose();
			// Closing the shell ends the nested event loop in SortDialogListenerAlt, which then
			// re-enables the owner and refreshes the table.
			shell.close();
		}
	}
}
