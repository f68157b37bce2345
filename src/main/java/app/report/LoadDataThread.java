/*
 * Background thread whose run passes a LoadDataTask to display.syncExec. The query and all widget
 * updates therefore happen on the UI thread, and this thread waits until they finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadDataThread extends Thread {
    /**
     * Read by LoadDataTask to reach the window whose rows are loaded.
     */
    StoredValueWindow owner;

    private final Display display;

    private final ProgressBar progressBar;

    private final Shell shell;

    LoadDataThread(StoredValueWindow gui, Display display, ProgressBar progressBar, Shell shell) {
        owner=gui;
        this.display=display;
        this.progressBar=progressBar;
        this.shell=shell;
    }

    @Override
    public final void run() {
        display.syncExec(new LoadDataTask(this,progressBar,shell));
    }
}
