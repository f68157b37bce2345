/*
 * Reloads the window's summon dates on the UI thread while a progress shell is shown, then tears
 * that shell down.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshSortTask implements Runnable {
    private RefreshSortThread owner;

    private final ProgressBar progressBar;

    private final Shell shell;

    RefreshSortTask(final RefreshSortThread owner, final ProgressBar progressBar, final Shell shell) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    @Override
    public final void run() {
        // If the bar is already disposed, nothing is queried but the shell is still closed; both
        // branches end with close.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
        }
        else {
            this.progressBar.setSelection(0);
            // queryDates receives the bar, so it can report progress between the 0 and 100
            // settings.
            this.owner.window.summonRows = this.owner.window.queryDates(this.progressBar);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.shell.close();
        }
    }
}
