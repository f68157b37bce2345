/*
 * On the display thread, loads the owner window's rows through queryShiftSummary, which is given
 * the progress bar, then disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadRunnable2 implements Runnable {
    private LoadThread11 owner;
    private final ProgressBar bar;
    private final Shell shell;

    LoadRunnable2(final LoadThread11 owner, final ProgressBar bar, final Shell shell) {
        this.owner = owner;
        this.bar = bar;
        this.shell = shell;
    }

    @Override
    public final void run() {
        // If the bar is already disposed, the shell is closed and no query runs.
        if (this.bar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.bar.setSelection(0);
        this.owner.owner.rows = this.owner.owner.queryShiftSummary(this.bar);
        this.bar.setSelection(100);
        this.bar.dispose();
        this.shell.close();
    }
}
