/*
 * Sorts the owner window's rows by the clicked column on the UI thread and reports through a
 * progress bar in its own shell. Clicking the current sort column flips the direction between
 * SWT.UP and SWT.DOWN; clicking another column makes it the sort column and starts ascending. The
 * result of DbUtil.sortRows replaces the rows and the header direction indicator is updated, then
 * the bar is disposed and the shell closed.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnTask3 implements Runnable {
	private SortThread3 thread;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int index;

	SortColumnTask3(SortThread3 thread, ProgressBar bar, Shell shell,
			Event event, int index) {
		this.thread = thread;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.index = index;
	}

	@Override
	public final void run() {
		// 如果指定的元件被刪除須結束程序
		if (bar.isDisposed()) {
			shell.close();
			return;
		}
		bar.setSelection(0);
		// 取得目前排序欄位
		TableColumn sortColumn = thread.owner.owner.table.getSortColumn();
		// 取得要排序欄位
		TableColumn currentColumn = (TableColumn) event.widget;
		// 取得目前排序方向
		thread.owner.owner.dir = thread.owner.owner.table.getSortDirection();
		if (sortColumn == currentColumn) {
			// 如果目前排序欄位等於要排序欄位
			thread.owner.owner.dir = thread.owner.owner.dir == SWT.UP ? SWT.DOWN
					: SWT.UP;
		} else {
			// 如果目前排序欄位不等於要排序欄位
			thread.owner.owner.table.setSortColumn(currentColumn);
			thread.owner.owner.dir = SWT.UP;
		}
		thread.owner.owner.rows = DbUtil.sortRows(thread.owner.owner.rows,
				index, thread.owner.owner.dir, bar);
		// 設定排序方向指示
		thread.owner.owner.table.setSortDirection(thread.owner.owner.dir);
		bar.setSelection(100);
		bar.dispose();
		shell.close();
	}
}
