/*
 * Runs a product import on the UI thread. It passes the key, data vector, type and progress bar to
 * ProductImport.importProducts and stores the result in the static ProductImport.status.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortTask11 implements Runnable {
    private final ProgressBar bar;
    private final Shell shell;
    private final String key;
    private final Vector data;
    private final String type;

    SortTask11(SortWorkerThread2 thread, ProgressBar bar, Shell shell, String key, Vector data, String type) {
        this.bar = bar;
        this.shell = shell;
        this.key = key;
        this.data = data;
        this.type = type;
    }

    @Override
    public final void run() {
        // A bar that is already disposed means the progress window is gone, so the shell is only
        // closed and no import runs.
        if (this.bar.isDisposed()) {
            this.shell.close();
        } else {
            this.bar.setSelection(0);
            ProductImport.status = ProductImport.importProducts(this.key, this.data, this.type, this.bar);
            this.bar.setSelection(100);
            // The bar is disposed before the shell closes, once the import has returned.
            this.bar.dispose();
            this.shell.close();
        }
    }
}
