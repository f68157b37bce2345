/*
 * Background thread whose run hands a SaveRunnable to the display with syncExec. The save, dispose
 * and reload steps therefore run on the UI thread while this thread waits for them to finish. The
 * save flag chooses between writing the edits and discarding them.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SaveWorker extends Thread {

    /**
     * Package-visible because SaveRunnable reaches the form through task.form.
     */
    DataEntryWindow form;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final boolean save;

    SaveWorker(DataEntryWindow form,
               Display display,
               ProgressBar scaleBar,
               Shell shell,
               boolean updateDatabase) {
        super();
        this.form = form;
        this.display = display;
        this.progressBar = scaleBar;
        this.shell = shell;
        this.save = updateDatabase;
    }

    @Override
    public final void run() {
        display.syncExec(new SaveRunnable(this, progressBar, shell, save));
    }
}
