/*
 * Thread that hands the sort event and column index to SortColumnRunnable3 and runs it with
 * Display.syncExec. The sort therefore runs on the UI thread inside SortListener3's event loop,
 * while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortProgressThread3 extends Thread {
	SortListener3 owner;	//指向外圍物件
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int index;
	
	SortProgressThread3(SortListener3 owner, Display display, ProgressBar bar, Shell shell, Event event, int index) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.index = index;
	}

	public final void run() {
		display.syncExec(new SortColumnRunnable3(this, bar, shell, event, index));
	}
}	//class SortThread
