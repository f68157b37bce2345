/*
 * Background thread that hands a LoadDataTask3 to display.syncExec, so loading runs on the UI
 * thread while this thread blocks until it ends; owner stays package-visible for that task.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread9 extends Thread {
  PointDataViewer owner;
  private final Display display;
  private final ProgressBar progressBar;
  private final Shell shell;
  
  ProgressThread9( PointDataViewer owner, Display display, ProgressBar progressBar, Shell shell ) {
    this.owner = owner;
    this.display = display;
    this.progressBar = progressBar;
    this.shell = shell;
  }
  
  public final void run() {
    display.syncExec( new LoadDataTask3( this, progressBar, shell ) );
  }
}
