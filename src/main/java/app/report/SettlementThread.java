/*
 * Background thread whose only work is handing a SettlementTask to the display through syncExec,
 * so the settlement itself runs on the UI thread.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SettlementThread extends Thread {
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final Vector items;
    private final String custId;

    SettlementThread(final Display display, final ProgressBar bar, final Shell shell, final Vector items, final String custId) {
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.items = items;
        this.custId = custId;
    }

    @Override
    public final void run() {
        // syncExec blocks this thread until the task has finished on the UI thread.
        display.syncExec(new SettlementTask(this, bar, shell, items, custId));
    }
}
