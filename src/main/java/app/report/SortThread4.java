package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * syncExec執行緒
 */
final class SortThread4 extends Thread {
	ColumnSortListener2 owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;
	
	/**
	 * 建構子
	 * @param owner 所屬排序監聽器
	 * @param display Display物件
	 * @param progressBar 進度列
	 * @param shell 狀態列視窗
	 * @param event Event物件
	 * @param columnIndex 排序欄位索引
	 */
	SortThread4(ColumnSortListener2 owner, Display display,
		ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}
	
	/**
	 * 執行緒啟動方法
	 */
	@Override
	public final void run() {
		// syncExec runs SortTask on the UI thread and blocks this thread until the sort finishes.
		// The constructor arguments are passed through unchanged.
		display.syncExec(new SortTask(this, progressBar, shell, event, columnIndex));
	}	
}
