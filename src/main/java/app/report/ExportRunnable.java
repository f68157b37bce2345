/*
 * Runs the report export on the UI thread, moving the progress bar from 1 to 100. It then closes
 * the progress window's shell, which ends that window's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ExportRunnable implements Runnable {

    private ExportThread thread;
    private final ProgressBar progressBar;
    private final String excelFile;
    private final int format;
    private final String[] values;

    ExportRunnable(ExportThread thread, ProgressBar bar, String excelFile, int format, String[] values) {
        this.thread = thread;
        this.progressBar = bar;
        this.excelFile = excelFile;
        this.format = format;
        this.values = values;
    }

    @Override
    public final void run() {
        // With the bar already disposed the export is skipped, but the shell is still closed so
        // ProgressWindow's dispatch loop can finish.
        if (this.progressBar.isDisposed()) {
            this.thread.owner.shell.close();
            return;
        }
        this.progressBar.setSelection(1);
        ProgressWindow.exportReport(this.excelFile, this.format, this.values,
            this.progressBar);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        // Closing the shell disposes it, which lets ProgressWindow's constructor leave its loop
        // and re-enable the parent shell.
        this.thread.owner.shell.close();
    }
}
