/*
 * Hands one SortTask11 to the UI thread and waits for it, passing the display, bar, shell, import
 * key, data and type along unchanged.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 匯入作業執行緒，利用syncExec在主執行緒執行商品匯入並更新進度條。
 */
final class SortWorkerThread2 extends Thread {
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final String key;
    private final Vector data;
    private final String type;

    SortWorkerThread2(Display display, ProgressBar bar, Shell shell, String key, Vector data, String type) {
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.key = key;
        this.data = data;
        this.type = type;
    }

    @Override
    public final void run() {
        // syncExec blocks this thread until the import task returns, and the thread does nothing
        // else afterwards.
        this.display.syncExec(new SortTask11(this, this.bar, this.shell, this.key, this.data, this.type));
    }
}
