/*
 * Sorts the window's date list by a column on the UI thread and updates the table's sort
 * indicator. Clicking the current sort column flips the direction, and any other column becomes
 * the sort column and starts ascending. DbUtil.sortRows sorts the rows and is given the bar for
 * progress. Afterwards the bar is disposed and its shell closed, which ends the wait loop in
 * SortListener3.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnRunnable3 implements Runnable {
	private SortProgressThread3 thread;	//指向外圍物件
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int index;
	
	SortColumnRunnable3(SortProgressThread3 t, ProgressBar bar, Shell shell, Event event, int index) {
		this.thread = t;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.index = index;
	}

	public final void run() {
		//進度列已被dispose時，直接關閉容納進度列的窗體
		if(this.bar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.bar.setSelection(0);
		
		TableColumn sortColumn = this.thread.owner.owner.table.getSortColumn();
		TableColumn currentColumn = (TableColumn) this.event.widget;
		// The current direction is read first so a repeat click can invert it: SWT.UP becomes
		// SWT.DOWN, and anything else, including SWT.NONE, becomes SWT.UP.
		this.thread.owner.owner.dir = this.thread.owner.owner.table.getSortDirection();
		if(sortColumn == currentColumn) {
			this.thread.owner.owner.dir = this.thread.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			this.thread.owner.owner.table.setSortColumn(currentColumn);
			this.thread.owner.owner.dir = SWT.UP;
		}

		// ############################################################## 區塊執行緒演算法 #################################################
		//執行排序，排序過程中會更新進度列
		this.thread.owner.owner.dateList = DbUtil.sortRows(this.thread.owner.owner.dateList, this.index, this.thread.owner.owner.dir, bar);

		this.thread.owner.owner.table.setSortDirection(this.thread.owner.owner.dir);
		// ############################################################## 區塊執行緒演算法 #################################################
		this.bar.setSelection(100);

		//移掉進度列，關掉容納元件
		this.bar.dispose();
		// Closing the shell disposes it, which ends SortListener3's event loop.
		this.shell.close();
	}
}	//class SortRunnable
