/*
 * Loads the report window's main rows on the UI thread behind a progress bar, then disposes the
 * bar and closes its shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadDataTask2 implements Runnable {
/*
 * load data
 */
private LoadDataThread2 owner;
private final ProgressBar progressBar;
private final Shell shell;

LoadDataTask2(LoadDataThread2 loadDataThread,ProgressBar progressBar,Shell shell) {
owner=loadDataThread;
this.progressBar=progressBar;
this.shell=shell;
}

public void run() {
// If the bar is already disposed, the load is skipped and the shell is just closed.
if (progressBar.isDisposed()) {
shell.close();
return;
}
progressBar.setSelection(0);
owner.owner.displayRows=owner.owner.queryMainRows(progressBar);
if (owner.owner.displayRows.size() > 0) {
// Each empty filter field is filled from columns 0 to 3 of the first row, and fields that are
// already set are kept.
owner.owner.shift=owner.owner.shift.length() > 0?owner.owner.shift:((String[])owner.owner.displayRows.get(0))[0];
owner.owner.island=owner.owner.island.length() > 0?owner.owner.island:((String[])owner.owner.displayRows.get(0))[1];
owner.owner.gunNo=owner.owner.gunNo.length() > 0?owner.owner.gunNo:((String[])owner.owner.displayRows.get(0))[2];
owner.owner.tranTime=owner.owner.tranTime.length() > 0?owner.owner.tranTime:((String[])owner.owner.displayRows.get(0))[3];
}
progressBar.setSelection(100);
progressBar.dispose();
shell.close();
}
}
