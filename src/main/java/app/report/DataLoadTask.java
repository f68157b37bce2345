/*
 * Runs on the UI thread to load host.summaryRows under a progress bar, settle the four key fields,
 * then dispose the bar and close its shell.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadTask implements Runnable {
  private DataLoadThread thread;
  private final ProgressBar progressBar;
  private final Shell shell;
  
  DataLoadTask(DataLoadThread thread, ProgressBar progressBar, Shell shell) {
    this.thread = thread;
    this.progressBar = progressBar;
    this.shell = shell;
  }
  
  public final void run() {
    // If the bar is already disposed, the load is skipped and only the shell is closed.
    if (this.progressBar.isDisposed()) {
      this.shell.close();
      return;
    } 
    this.progressBar.setSelection(0);
    // The bar is passed into the query; it is reset to 0 before the query and set to 100 after it.
    this.thread.host.summaryRows = this.thread.host.querySummaryRows(this.progressBar);
    // Keep the current key fields, falling back to the first row when they are empty
    if (this.thread.host.summaryRows.size() > 0) {
      // Columns 0 to 3 of row 0 feed shift, island, gunNo and tranTime in that order; each field
      // must be non-null, since length() is called on it.
      this.thread.host.shift = (this.thread.host.shift.length() > 0) ? this.thread.host.shift : ((String[])this.thread.host.summaryRows.get(0))[0];
      this.thread.host.island = (this.thread.host.island.length() > 0) ? this.thread.host.island : ((String[])this.thread.host.summaryRows.get(0))[1];
      this.thread.host.gunNo = (this.thread.host.gunNo.length() > 0) ? this.thread.host.gunNo : ((String[])this.thread.host.summaryRows.get(0))[2];
      this.thread.host.tranTime = (this.thread.host.tranTime.length() > 0) ? this.thread.host.tranTime : ((String[])this.thread.host.summaryRows.get(0))[3];
    } 
    this.progressBar.setSelection(100);
    this.progressBar.dispose();
    this.shell.close();
  }
}
