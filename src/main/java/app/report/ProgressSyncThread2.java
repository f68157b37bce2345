/*
 * Holds the shift, mark, item class and id range only to pass them on; run gives ProgressUpdater4
 * those values with the bar and shell, so the write happens on the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 盤點明細同步背景執行緒。
 * 透過 Display.syncExec() 在 UI 執行緒執行 ProgressUpdater，
 * 由其呼叫 insertDetailRows() 批次寫入盤點明細並更新進度條。
 */
final class ProgressSyncThread2 extends Thread {

    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final String shift;
    private final String mark;
    private final String itemClass;
    private final String startId;
    private final String endId;

    ProgressSyncThread2(Display display, ProgressBar bar, Shell shell,
                       String shift, String mark, String itemClass,
                       String startId, String endId) {
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.shift = shift;
        this.mark = mark;
        this.itemClass = itemClass;
        this.startId = startId;
        this.endId = endId;
    }

    public final void run() {
        // syncExec blocks this thread until the updater returns, so the thread ends only after the
        // updater has finished and closed the shell.
        display.syncExec(new ProgressUpdater4(this, bar, shell, shift, mark, itemClass, startId, endId));
    }
}
