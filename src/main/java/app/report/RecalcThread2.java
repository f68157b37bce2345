/*
 * Thread whose only work is passing a RecalcTask to the display through syncExec. The
 * recalculation therefore runs on the UI thread while this thread blocks until it completes. The
 * form field is package-visible because RecalcTask reads it to reach the panel.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class RecalcThread2 extends Thread {
    SummaryPanel form;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Table table;
    private final String shiftName;
    private final String period;

    RecalcThread2(SummaryPanel panel, Display display, ProgressBar progressBar, Shell shell, Table table, String shiftName, String period) {
        this.form = panel; this.display = display; this.progressBar = progressBar; this.shell = shell; this.table = table; this.shiftName = shiftName; this.period = period;
    }

    public final void run() {
        this.display.syncExec(new RecalcTask(this, this.progressBar, this.shell, this.table, this.shiftName, this.period));
    }
}
