/*
 * On the UI thread, reloads the owner's invoice rows through queryInvoices while moving the
 * progress bar from 0 to 100, then disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DetailProgressUpdater implements Runnable
{
  private DetailProgressThread worker;
  private final ProgressBar progressBar;
  private final Shell shell;
  
  DetailProgressUpdater(DetailProgressThread worker, ProgressBar progressBar, Shell shell)
  {
    super();
    this.worker = worker;
    this.progressBar = progressBar;
    this.shell = shell;
  }
  
  public final void run()
  {       
    // If the bar is already disposed, no query runs and only the shell is closed.
    if(progressBar.isDisposed())
      shell.close();
    else
    {
      progressBar.setSelection(0);
      // The bar is passed in so queryInvoices can move it while it works.
      worker.owner.invoiceRows = worker.owner.queryInvoices(progressBar);
      progressBar.setSelection(100);
      progressBar.dispose();
          
      shell.close();
    }
  }
}
