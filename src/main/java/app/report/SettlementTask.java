/*
 * Runs the stored-value balance update on the UI thread, passing it the progress bar, and stores
 * the result in StrdRepository.found. It then disposes the bar and closes the popup shell, which
 * ends that popup's event loop.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SettlementTask implements Runnable {
    private final ProgressBar bar;
    private final Shell shell;
    private final Vector rows;
    private final String custId;

    SettlementTask(final SettlementThread owner, final ProgressBar bar, final Shell shell, final Vector rows, final String custId) {
        this.bar = bar;
        this.shell = shell;
        this.rows = rows;
        this.custId = custId;
    }

    @Override
    public final void run() {
        // If the popup was already torn down, only close the shell.
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        bar.setSelection(0);
        StrdRepository.found = StrdRepository.updateStrdBalances(rows, custId, bar);
        bar.setSelection(100);
        bar.dispose();
        shell.close();
    }
}
