/*
 * Runs a query on the UI thread behind a progress bar. It resets the bar, stores the fetched rows
 * in DataUtil.results, fills the bar to 100, then disposes the bar and closes the prompt shell.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadTask4 implements Runnable {

    private final ProgressBar progressBar;
    private final Shell shell;
    private final Connection connection;
    private final String query;
    private final Vector results;
    private final String title;

    LoadTask4(SyncRunThread t, ProgressBar progress, Shell prompt, Connection conn, String qry, Vector storage, String ttl) {
      progressBar = progress;
      shell = prompt;
      connection = conn;
      query = qry;
      results = storage;
      title = ttl;
    }

    public final void run() {
      // If the bar is already disposed, the query is skipped and only the shell is closed.
      if (progressBar.isDisposed()) {
         shell.close();
         return;
      }
      progressBar.setSelection(0);
      DataUtil.results = DataUtil.queryRows(connection, query, results, title, progressBar);
      progressBar.setSelection(100);
      progressBar.dispose();
      shell.close();
    }
  }
