/*
 * Runs on the UI thread. If the bar is already disposed it only closes the dialog shell; otherwise
 * it generates the report, fills and disposes the bar, then closes the shell, which ends the
 * dialog's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTask3 implements Runnable {
  
  private ProgressRunner runner;
  private final ProgressBar bar;
  private final String reportPath;
  private final int type;  
  private final String[] values;
  
  ProgressTask3(ProgressRunner runner,ProgressBar bar,String reportPath,
    int type,String[] values) {
    this.runner = runner;
    this.bar = bar;
    this.reportPath = reportPath;
    this.type = type;
    this.values = values;
  }
  
  @Override
  public final void run() {
    if (bar.isDisposed()) {
      runner.dialog.shell.close();
      return;
    }      
    bar.setSelection(1);          
    ProgressDialog6.generateReport(reportPath,type,values,bar);
    bar.setSelection(100);
    bar.dispose();  
	runner.dialog.shell.close();    
  }
  
}
