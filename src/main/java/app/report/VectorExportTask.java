/*
 * Writes a prepared vector of rows to a spreadsheet on the UI thread and stores the outcome in
 * ExcelExporter's static succeeded flag. It then sets the bar to 100, disposes it and closes the
 * shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class VectorExportTask implements Runnable
{
    private final ProgressBar progressBar;
    private final Shell shell;
    private final String title;
    private final java.util.Vector rows;

    VectorExportTask(VectorExportThread thread, ProgressBar progressBar, Shell shell, String title, java.util.Vector rows) {
        this.progressBar=progressBar; this.shell=shell; this.title=title; this.rows=rows;
    }

    public final void run()
    {
        // If the bar is already disposed, the shell is closed and nothing is written.
        if (this.progressBar.isDisposed())
        {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        ExcelExporter.succeeded = ExcelExporter.writeSimpleXls(this.title, this.rows, this.progressBar);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}
