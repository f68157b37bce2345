/*
 * Loads the report rows on the UI thread while a progress bar is shown, stores them on the owning
 * window, then closes the progress shell. ProgressLoadThread2 runs it through syncExec, and that
 * thread's owner field supplies the window. Any empty key field on the window is filled from the
 * first row, so a record is chosen after loading.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadRunnable implements Runnable {
    private ProgressLoadThread2 thread;
    private final ProgressBar bar;
    private final Shell shell;

    DataLoadRunnable(ProgressLoadThread2 owner, ProgressBar bar, Shell shell) {
        this.thread = owner;
        this.bar    = bar;
        this.shell  = shell;
    }

    @Override
    public final void run() {
        // 進度條已釋放時直接關閉進度視窗
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        // Reset before the query, which is handed the same bar.
        bar.setSelection(0);
        ShiftReportWindow creator = thread.owner;
        ShiftReportWindow getter  = thread.owner;
        ProgressBar p = bar;
        Vector<String[]> newList = new Vector<String[]>();
        newList = getter.queryRowsWithSummary(p);
        // Each key field keeps its current value unless it is empty; then columns 0 to 3 of the
        // first row fill it, e.g. an empty shift with a first row starting "A" becomes "A". The
        // fields must be non-null for length() to work.
        if (newList.size() > 0) {
            getter.shift =
                    getter.shift.length() > 0 ? getter.shift : newList.get(0)[0];
            getter.island =
                    getter.island.length() > 0 ? getter.island : newList.get(0)[1];
            getter.gunNo =
                    getter.gunNo.length() > 0 ? getter.gunNo : newList.get(0)[2];
            getter.tranTime =
                    getter.tranTime.length() > 0 ? getter.tranTime : newList.get(0)[3];
        }
        creator.rows = newList;
        bar.setSelection(100);
        // Disposing the bar and closing the shell end the load; the isDisposed check at the top
        // only closes the shell when the bar is already gone.
        bar.dispose();
        shell.close();
    }
}
