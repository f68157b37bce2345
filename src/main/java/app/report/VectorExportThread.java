/*
 * Thread that runs a row-vector export through the display's syncExec. The widget work happens on
 * the UI thread while this thread waits until the task returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class VectorExportThread extends Thread
{
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final String title;
    private final java.util.Vector rows;

    VectorExportThread(Display display, ProgressBar progressBar, Shell shell, String title, java.util.Vector rows) {
        this.display=display; this.progressBar=progressBar; this.shell=shell; this.title=title; this.rows=rows;
    }

    public final void run()
    {
        this.display.syncExec(new VectorExportTask(this, this.progressBar, this.shell, this.title, this.rows));
    }
}
