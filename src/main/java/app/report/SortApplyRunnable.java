/*
 * Sorts the entry window's master rows on the UI thread after a column header click, updates the
 * table's sort indicator and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortApplyRunnable implements Runnable {
	private SortThread7 owner;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int sortMode;
    SortApplyRunnable(SortThread7 owner, ProgressBar progressBar, Shell shell, Event event, int sortMode) {
		this.owner = owner;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.sortMode = sortMode;
    }

    @Override
    public final void run() {
		// If the bar is already gone, the shell is closed and no sort happens.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		TableColumn column = owner.owner.owner.masterTable.getSortColumn();
		final TableColumn currentColumn = (TableColumn)event.widget;
		owner.owner.owner.sortDirection = owner.owner.owner.masterTable.getSortDirection();
		// Clicking the current sort column flips the direction; a different column becomes the
		// sort column and starts ascending.
		if (column == currentColumn) owner.owner.owner.sortDirection = (owner.owner.owner.sortDirection == SWT.UP) ? SWT.DOWN : SWT.UP;
		else {
			owner.owner.owner.masterTable.setSortColumn(currentColumn);
			owner.owner.owner.sortDirection = SWT.UP;
		}
		// sortRows receives the progress bar for its updates, and the returned rows replace
		// masterRows; SortProgressListener2 refills the table once the shell closes.
		owner.owner.owner.masterRows = DbUtil.sortRows(owner.owner.owner.masterRows, sortMode, owner.owner.owner.sortDirection, progressBar);
		owner.owner.owner.masterTable.setSortDirection(owner.owner.owner.sortDirection);
		progressBar.setSelection(100);
		progressBar.dispose();
		// Closing the shell ends the wait loop in SortProgressListener2.handleEvent.
		shell.close();
    }
}
