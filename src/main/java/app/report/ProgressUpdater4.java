/*
 * Writes the stock-count detail rows on the UI thread, letting insertDetailRows advance the bar,
 * then tears down the progress window; the result is left in a static field for code that runs
 * after the window closes.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 盤點明細同步 Runnable，在 SWT 執行緒中執行。
 * 完成後將 bar 釋放、shell 關閉，並設定 syncSucceeded 旗標。
 */
final class ProgressUpdater4 implements Runnable {

    private final ProgressBar bar;
    private final Shell shell;
    private final String shift;
    private final String mark;
    private final String itemClass;
    private final String startId;
    private final String endId;

    ProgressUpdater4(ProgressSyncThread2 thread, ProgressBar bar, Shell shell,
                    String shift, String mark, String itemClass,
                    String startId, String endId) {
        this.bar = bar;
        this.shell = shell;
        this.shift = shift;
        this.mark = mark;
        this.itemClass = itemClass;
        this.startId = startId;
        this.endId = endId;
    }

    public final void run() {
        // A disposed bar means the window was already closed; nothing is written and syncSucceeded
        // keeps its old value.
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        bar.setSelection(0);
        InventoryDao.syncSucceeded = InventoryDao.insertDetailRows(shift, mark, itemClass, startId, endId, bar);
        bar.setSelection(100);
        bar.dispose();
        shell.close();
    }
}
