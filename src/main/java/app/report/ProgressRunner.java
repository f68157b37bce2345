/*
 * A background thread that at once passes a ProgressTask3 to the dialog's display with syncExec.
 * Report generation therefore runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressRunner extends Thread {
  
  ProgressDialog6 dialog;
  private final ProgressBar bar;
  private final String reportPath;
  private final int type;
  private final String[] values;  
  
  ProgressRunner(ProgressDialog6 owner,ProgressBar bar,String reportPath,
    int type,String[] values) {
    dialog = owner;
    this.bar = bar;
    this.reportPath = reportPath;
    this.type = type;
    this.values = values;
  }
    
  @Override
  public final void run() {    
    dialog.display.syncExec(                                                                            
        new ProgressTask3(this,bar,reportPath,type,values));          
  }
  
}
