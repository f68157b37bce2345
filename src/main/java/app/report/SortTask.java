/*
 * Runs on the UI thread through syncExec to sort the report's rows by one column. It picks the
 * direction from the table's current sort state, sorts owner.rows with DbUtil.sortRows while
 * updating the progress bar, records the direction on the table, and then removes the bar and
 * closes the status shell.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 排序工作執行緒
 */
final class SortTask implements Runnable {
	private SortThread4 thread;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;
	
	/**
	 * 建構子
	 * @param thread syncExec執行緒
	 * @param progressBar 進度列 
	 * @param shell 狀態列視窗
	 * @param event Event物件
	 * @param columnIndex 排序欄位索引
	 */
	SortTask(SortThread4 thread, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
		this.thread = thread;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}
	
	/**
	 * 工作執行緒狀態為Runnable後將進入此方法內執行
	 */
	@Override
	public final void run() {
		// 如果進度列已被釋放，關閉狀態列視窗
		if(progressBar.isDisposed()) {
			shell.close();
		//否則設定進度列起始值，開始排序工作
		} else {
			progressBar.setSelection(0);
			
			TableColumn sortColumn = thread.owner.owner.table.getSortColumn();
			TableColumn column = (TableColumn) event.widget;
			
			// Starts from the table's current direction so that clicking the same column again can
			// flip it.
			thread.owner.owner.dir = thread.owner.owner.table.getSortDirection();
			
			//如果為相同欄位排序，轉換排序方向
			if(sortColumn == column) {
				// Same column clicked again: UP becomes DOWN and any other value becomes UP.
				thread.owner.owner.dir = thread.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
			}
			//否則將排序欄位轉換為目前欄位
			else {
				thread.owner.owner.table.setSortColumn(column);
				// A newly chosen column always starts ascending.
				thread.owner.owner.dir = SWT.UP;
			}
			
			// The sorted list replaces owner.rows; the direction is stored on the owner, where
			// SortProgressPainter3 reads it for its label.
			thread.owner.owner.rows = DbUtil.sortRows(thread.owner.owner.rows, columnIndex, thread.owner.owner.dir, progressBar);
			thread.owner.owner.table.setSortDirection(thread.owner.owner.dir);
			
			//排序完成後，釋放進度列和狀態列視窗
			progressBar.setSelection(100);		
			progressBar.dispose();
			// The status shell is closed only after the bar is disposed, in both branches.
			shell.close();
		}
	}
}
