/*
 * Runs a LoadRunnable2 through syncExec, so the load executes on the display thread while this
 * thread waits for it to finish. The owner field is package-visible because LoadRunnable2 reaches
 * the window through it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread11 extends Thread {
    ReportWindow3 owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;

    LoadThread11(final ReportWindow3 owner, final Display display, final ProgressBar bar, final Shell shell) {
        super();
        this.owner = owner;
        this.display = display;
        this.bar = bar;
        this.shell = shell;
    }

    @Override
    public final void run() {
        this.display.syncExec(new LoadRunnable2(this, this.bar, this.shell));
    }
}
