/*
 * A worker thread that hands a ProgressCloseRunnable2 to the display's syncExec, so the report
 * work runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class SyncRunThread2 extends Thread {
    /**
     * Package-visible because ProgressCloseRunnable2 reaches the shell through it.
     */
    ReportWorker3 owner;
    private final ProgressBar bar;
    private final int id;
    private final String title;
    private final String[] items;

    SyncRunThread2(
        ReportWorker3 owner,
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
        owner.display.syncExec(
            new ProgressCloseRunnable2(
                this,
                bar,
                id,
                title,
                items
            )
        );
    }
}
