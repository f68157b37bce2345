/*
 * Re-sorts the report window's display rows by the clicked column on the UI thread, updates the
 * table's sort indicator, then disposes the progress bar and closes its shell.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnUpdater2 implements Runnable {
/*
 * sort column
 */
private SortThread13 owner;
private final ProgressBar progressBar;
private final Shell shell;
private final Event event;
private final int columnIndex;

SortColumnUpdater2(SortThread13 sortThread,ProgressBar progressBar2,Shell shell2,Event event2,int index) {
owner=sortThread;
progressBar=progressBar2;
shell=shell2;
event=event2;
columnIndex=index;
}

public void run() {
// If the bar is already disposed, the sort is skipped and the shell is just closed.
if (progressBar.isDisposed()) {
shell.close();
return;
}
progressBar.setSelection(0);
TableColumn column=owner.owner.owner.table.getSortColumn();
TableColumn currentColumn=(TableColumn)event.widget;
owner.owner.owner.dir=owner.owner.owner.table.getSortDirection();
// Clicking the current sort column flips the direction; any other column becomes the sort column
// and starts in ascending order.
if (column == currentColumn) {
owner.owner.owner.dir=owner.owner.owner.dir == SWT.UP?SWT.DOWN:SWT.UP;
}
else {
owner.owner.owner.table.setSortColumn(currentColumn);
owner.owner.owner.dir=SWT.UP;
}
owner.owner.owner.displayRows=DbUtil.sortRows(owner.owner.owner.displayRows,columnIndex,owner.owner.owner.dir,progressBar);
owner.owner.owner.table.setSortDirection(owner.owner.owner.dir);
progressBar.setSelection(100);
progressBar.dispose();
shell.close();
}
}
