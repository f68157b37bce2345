package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread28 extends Thread {
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	SortHandler3 handler;
	private final int column;

	SortThread28(SortHandler3 sorthandler3, Display display1, ProgressBar progressBar1, Shell shell1, Event event1, int column1) {
		super();
		handler = sorthandler3;
		display = display1;
		progressBar = progressBar1;
		shell = shell1;
		event = event1;
		column = column1;
	}

	public final void run() {
		display.syncExec(new SortRunnable8(this, progressBar, shell, event, column));
	}
}
