/*
 * Background thread that passes a LoadTask4 to Display.syncExec. The query and every progress-bar
 * call therefore run on the UI thread while this thread waits for them.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SyncRunThread extends Thread {

  private final Display display;
  private final ProgressBar progressBar;
  private final Shell shell;
  private final Connection connection;
  private final String query;
  private final Vector results;
  private final String title;

  SyncRunThread(final Display disp, final ProgressBar progress, final Shell prompt, final Connection conn, final String qry, final Vector storage, final String ttl) {
    display = disp;
    progressBar = progress;
    shell = prompt;
    connection = conn;
    query = qry;
    results = storage;
    title = ttl;
  }

  public final void run() {
    // syncExec blocks until the task returns, after which this thread's run ends.
    display.syncExec(new LoadTask4(this, progressBar, shell, connection, query, results, title));
  }
}
