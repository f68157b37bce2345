/*
 * Runs on the UI thread through SortThread15. It sorts the window's rows by the column whose
 * header fired the event, updating one progress bar and closing its shell at the end. The window
 * is reached as thread.owner.owner, whose table, dir and rows it updates.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnUpdater3 implements Runnable {
    private SortThread15 thread;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int index;

    SortColumnUpdater3(SortThread15 owner, ProgressBar bar, Shell shell, Event event, int index) {
        this.thread = owner;
        this.bar    = bar;
        this.shell  = shell;
        this.event  = event;
        this.index  = index;
    }

    @Override
    public final void run() {
        // 進度條已釋放時直接關閉進度視窗
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        bar.setSelection(0);
        TableColumn currentColumn =
                thread.owner.owner.table.getSortColumn();
        TableColumn sortedColumn = (TableColumn) event.widget;
        // The table's own direction is read first so a repeat click on the same column toggles
        // from it: UP becomes DOWN, and DOWN or no direction becomes UP.
        thread.owner.owner.dir =
                thread.owner.owner.table.getSortDirection();
        if (currentColumn == sortedColumn) {
            thread.owner.owner.dir =
                    thread.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
        } else {
            // 切換到新欄位時改為 SWT.UP 方向
            thread.owner.owner.table.setSortColumn(sortedColumn);
            thread.owner.owner.dir = SWT.UP;
        }
        // The bar goes to DbUtil.sortRows along with the column position index, and the returned
        // vector replaces rows.
        thread.owner.owner.rows =
                DbUtil.sortRows(thread.owner.owner.rows, index,
                        thread.owner.owner.dir, bar);
        // 排序完成後更新表格方向指示與進度資訊
        thread.owner.owner.table.setSortDirection(thread.owner.owner.dir);
        bar.setSelection(100);
        bar.dispose();
        shell.close();
    }
}
