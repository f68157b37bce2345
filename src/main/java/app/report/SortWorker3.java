/*
 * Background thread whose only job is to pass a SortTask13 to display.syncExec. The task runs on
 * the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortWorker3 extends Thread {

	// 參考物件
	SortProgressListener8 owner;
	// 變數
	private final Display display;
	private final ProgressBar progressBar;

	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	SortWorker3(SortProgressListener8 root, Display display, ProgressBar progressBar, Shell progressSBelar,
			Event event, int columnIndex) {
		this.owner = root;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = progressSBelar;
		this.event = event;
		this.columnIndex = columnIndex;
	}

	@Override
	public final void run() {
		display.syncExec(new SortTask13(this, progressBar, shell, event, columnIndex));
	}
}
