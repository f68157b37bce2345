/*
 * Background thread that only passes a SortColumnUpdater2 to syncExec, so the sort runs on the UI
 * thread while this thread waits; the updater reaches the window's table and rows through the
 * package-visible owner field.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread13 extends Thread {
/*
 * sort thread
 */
ColumnSortListener3 owner;
private final Display display;
private final ProgressBar progressBar;
private final Shell shell;
private final Event event;
private final int columnIndex;

SortThread13(ColumnSortListener3 columnSortListener,Display display,ProgressBar progressBar,Shell shell,Event event,int index) {
owner=columnSortListener;
this.display=display;
this.progressBar=progressBar;
this.shell=shell;
this.event=event;
columnIndex=index;
}

public void run() {
display.syncExec(new SortColumnUpdater2(this,progressBar,shell,event,columnIndex));
}
}
