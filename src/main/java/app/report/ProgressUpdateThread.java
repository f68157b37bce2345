/*
 * Runs a ProgressUpdateTask, given this thread, the bar and the shell, on the UI thread and waits
 * in syncExec for it to return; form is package-visible and not read here.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

// ProgressUpdater
final class ProgressUpdateThread extends Thread {
  MonthlyReportWindow form;
  private final Display display;
  private final ProgressBar progressBar;
  private final Shell shell;

  ProgressUpdateThread(MonthlyReportWindow form, Display display, ProgressBar progressBar, Shell shell) {
    this.form = form;
    this.display = display;
    this.progressBar = progressBar;
    this.shell = shell;
  }

  @Override
  public final void run() {
    display.syncExec(new ProgressUpdateTask(this, progressBar, shell));
  }
};
