/*
 * Runnable that RecalcThread2 hands to the display. It resets the bar to zero and asks the panel
 * to update the shift totals in the table, passing the bar along for progress. It then fills the
 * bar, disposes it and closes the shell. When the bar is already disposed, it only closes the
 * shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class RecalcTask implements Runnable {
    private RecalcThread2 thread;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Table table;
    private final String shiftName;
    private final String period;

    RecalcTask(RecalcThread2 thread, ProgressBar progressBar, Shell shell, Table table, String shiftName, String period) {
        this.thread = thread; this.progressBar = progressBar; this.shell = shell; this.table = table; this.shiftName = shiftName; this.period = period;
    }

    public final void run() {
        if(this.progressBar.isDisposed()) {
            this.shell.close();
        } else {
            this.progressBar.setSelection(0);
            // The panel is reached through the thread's package-visible form field.
            this.thread.form.updateTotals(this.progressBar, this.table, this.shiftName, this.period);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.shell.close();
        }
    }
}
