package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class FileProgressThread extends Thread {
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final Vector items;
	private final String first;
	private final String second;
	private final String third;

	FileProgressThread(Display display, ProgressBar bar, Shell shell, Vector items, String first, String second,
			String third) {
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.items = items;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Does no work off the UI thread. The whole report build runs inside syncExec, on the display
	 * thread, while this thread waits for it to finish.
	 */
	@Override
	public final void run() {
		this.display.syncExec(new FileProgressRunnable(this, this.bar, this.shell, this.items, this.first, this.second,
				this.third));
	}
}
