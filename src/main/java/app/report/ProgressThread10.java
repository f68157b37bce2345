/*
 * A background thread that hands a ProgressUpdater5 to the display with syncExec, so the record
 * query runs on the UI thread while this thread waits; owner is the field the updater reads to
 * reach the window.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread10 extends Thread
{
  RecordWindow owner;
  
  ProgressThread10(RecordWindow parent, Display display, ProgressBar progressBar, Shell shell)
  {
    super();
    owner = parent;
    this.display = display;
    this.progressBar = progressBar;
    this.shell = shell;                
  }  
  
  public final void run()
  {
    display.syncExec(new ProgressUpdater5(this, progressBar, shell));
  }
  
  private final Display display;
  private final ProgressBar progressBar;
  private final Shell shell;
}
