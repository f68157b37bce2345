package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds the shift summary on the UI thread, then closes the progress shell.
 */
final class ReportFinisher implements Runnable {
    private ReportThread3 thread;
    private final ProgressBar progressBar;
    private final Shell reportShell;
    private final boolean pass3Mode;

    ReportFinisher(ReportThread3 thread, ProgressBar progressBar, Shell reportShell, boolean pass3Mode) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.reportShell = reportShell;
        this.pass3Mode = pass3Mode;
    }

    public final void run() {
        // A disposed bar means the build is skipped, but the shell still closes if it is open so any
        // waiting caller is released.
        if (this.progressBar.isDisposed()) {
            if (!this.reportShell.isDisposed()) {
                this.reportShell.close();
            }
        } else {
            this.progressBar.setSelection(0);
            // pass3Mode goes straight to buildSummary.
            this.thread.owner.summaryRows = this.thread.owner.buildSummary(this.pass3Mode, this.progressBar);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.reportShell.close();
        }
    }
}
