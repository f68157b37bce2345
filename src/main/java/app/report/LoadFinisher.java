/*
 * Finishes a summary load. It queries the thread's window for summary rows while the progress bar
 * shows progress, fills any empty selection keys from the first row, stores the rows, and then
 * closes the loading shell.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadFinisher implements Runnable {
    private LoadThread7 thread;
    private final ProgressBar progressBar;
    private final Shell loadShell;

    LoadFinisher(final LoadThread7 thread, ProgressBar progressBar, Shell loadShell) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.loadShell = loadShell;
    }

    public final void run() {
        // A disposed bar skips the query and only closes the shell.
        if (this.progressBar.isDisposed()) {
            this.loadShell.close();
        } else {
            this.progressBar.setSelection(0);
            TranReportWindow target = this.thread.window;
            TranReportWindow window = this.thread.window;
            ProgressBar bar = this.progressBar;
            Vector rows;
            rows = new Vector();
            rows = window.querySummary(bar);
            // Keep the current selection keys, otherwise default to the first row
            if (rows.size() > 0) {
                // Each key field must be non-null and the first row must hold at least four
                // columns. For example, an empty shiftCode with a first row starting "A" becomes
                // "A", while a key that is already set is kept.
                window.shiftCode = window.shiftCode.length() > 0 ? window.shiftCode : ((String[]) rows.get(0))[0];
                window.islandCode = window.islandCode.length() > 0 ? window.islandCode : ((String[]) rows.get(0))[1];
                window.gunNo = window.gunNo.length() > 0 ? window.gunNo : ((String[]) rows.get(0))[2];
                window.tranTime = window.tranTime.length() > 0 ? window.tranTime : ((String[]) rows.get(0))[3];
            }

            // The rows are stored only after the keys are settled; the bar then shows 100 before
            // it is disposed and the shell is closed.
            target.summaryRows = rows;
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.loadShell.close();
        }
    }
}
