/*
 * Runs the sort on the UI thread. If the clicked header is already the table's sort column, the
 * direction flips; otherwise that column becomes the sort column with SWT.UP. DbUtil.sortRows then
 * reorders the owner's rows by column index, reporting to the bar. The table's sort indicator is
 * updated, the bar is disposed and the shell is closed, which ends SortHeaderListener2's wait
 * loop.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask3 implements Runnable {
  private SortThread12 thread;
  private final ProgressBar bar;
  private final Shell shell;
  private final Event event;
  private final int column;

  SortTask3(SortThread12 thread, ProgressBar bar, Shell shell, Event event,
      int column) {
    this.thread = thread;

    this.bar = bar;
    this.shell = shell;
    this.event = event;

    this.column = column;
  }

  public final void run() {
    if (bar.isDisposed()) {
      shell.close();

      return;
    }

    bar.setSelection(0);

    // 定義欲排序的直行資料來源以及排序順逆向的標記值
    TableColumn tableColumn = thread.owner.owner.table.getSortColumn();

    // event.widget is the header TableColumn that fired the selection.
    TableColumn currentColumn = (TableColumn) event.widget;

    thread.owner.owner.dir = thread.owner.owner.table.getSortDirection();

    // Example: clicking a header that is already sorted UP gives DOWN. The first click on a
    // different header always gives UP.
    if (tableColumn == currentColumn) {
      thread.owner.owner.dir = thread.owner.owner.dir == SWT.UP ? SWT.DOWN
          : SWT.UP;
    } else {
      thread.owner.owner.table.setSortColumn(currentColumn);
      thread.owner.owner.dir = SWT.UP;
    }

    // 執行資料排序
    thread.owner.owner.rows = DbUtil.sortRows(thread.owner.owner.rows, column,
        thread.owner.owner.dir, bar);

    // 設定排序的順逆向
    thread.owner.owner.table.setSortDirection(thread.owner.owner.dir);

    bar.setSelection(100);

    // 釋放資源
    bar.dispose();

    // 關閉進度列視窗
    shell.close();
  }
}
