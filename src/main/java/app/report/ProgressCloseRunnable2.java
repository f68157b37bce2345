/*
 * Runs on the UI thread: writes the report via ReportWorker3.writeReportFile, moving the bar from
 * 1 to 100, then disposes the bar and closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressCloseRunnable2 implements Runnable {
    private SyncRunThread2 owner;
    private final ProgressBar bar;
    private final int id;
    private final String title;
    private final String[] items;

    ProgressCloseRunnable2(
        SyncRunThread2 owner,
        ProgressBar bar,
        int id,
        String title,
        String[] items
    ) {
        this.owner = owner;
        this.bar = bar;
        this.id = id;
        this.title = title;
        this.items = items;
    }

    @Override
    public final void run() {
        // If the bar is already disposed, only the shell is closed and no report is written.
        if (bar.isDisposed()) {
            owner.owner.shell.close();
            return;
        }
        bar.setSelection(1);
        ReportWorker3.writeReportFile(
            id,
            title,
            items,
            bar
        );
        bar.setSelection(100);
        bar.dispose();
        owner.owner.shell.close();
    }
}
