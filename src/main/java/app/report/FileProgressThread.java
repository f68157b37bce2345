/*
 * Worker thread that captures the salary-record arguments and hands them to a FileProgressRunnable
 * through Display.syncExec. The record building and bar updates therefore run on the UI thread,
 * and this thread's run blocks until they finish.
 */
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
	private final String stationId;
	private final String month;
	private final String id;

	FileProgressThread(Display display, ProgressBar bar, Shell shell, Vector items, String stationId, String month,
			String id) {
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.items = items;
		this.stationId = stationId;
		this.month = month;
		this.id = id;
	}

	@Override
	public final void run() {
		this.display.syncExec(new FileProgressRunnable(this, this.bar, this.shell, this.items, this.stationId, this.month,
				this.id));
	}
}
