/*
 * Runs on the UI thread: it reloads the window's rows through queryRecords while moving the bar
 * from 0 to 100, then disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressUpdater5 implements Runnable
{
  private ProgressThread10 worker;
  private final ProgressBar progressBar;
  private final Shell shell;
  
  ProgressUpdater5(ProgressThread10 worker, ProgressBar progressBar, Shell shell)
  {
    super();
    this.worker = worker;
    this.progressBar = progressBar;
    this.shell = shell;
  }
  
  public final void run()
  {
    // When the bar is already disposed, nothing is queried and only the shell is closed.
    if(progressBar.isDisposed())
      shell.close();
    else
    {
      progressBar.setSelection(0);
      worker.owner.rows = worker.owner.queryRecords(progressBar);
      progressBar.setSelection(100);
      progressBar.dispose();
          
      shell.close();
    }
  }
}
