/*
 * Background thread that only hands an ExportRunnable to the display's syncExec. syncExec runs it
 * on the UI thread and blocks this thread until it finishes, so the export itself runs on the UI
 * thread.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ExportThread extends Thread {

    /**
     * Package-visible because ExportRunnable reaches owner.shell through it.
     */
    ProgressWindow owner;
    private final ProgressBar progressBar;
    private final String excelFile;
    private final int format;
    private final String[] values;

    ExportThread(ProgressWindow owner, ProgressBar bar, String excelFile,
                                   int format, String[] values) {
        this.owner = owner;
        this.progressBar = bar;
        this.excelFile = excelFile;
        this.format = format;
        this.values = values;
    }

    @Override
    public final void run() {
        owner.display.syncExec(new ExportRunnable(this, this.progressBar,
                this.excelFile, this.format, this.values));
    }
}
