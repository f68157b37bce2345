package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class IdProgressThread extends Thread {
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final int mode;
	private final String name;
	private final String first;
	private final String second;
	private final String id;
	private final int count;
	private final int flag;

	IdProgressThread(Display display, ProgressBar bar, Shell shell, int mode, String name, String first, String second,
			String id, int count, int flag) {
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.mode = mode;
		this.name = name;
		this.first = first;
		this.second = second;
		this.id = id;
		this.count = count;
		this.flag = flag;
	}

	/**
	 * Hands the whole job to the UI thread with syncExec. This thread only waits, and the UI stays
	 * blocked while the job runs.
	 */
	@Override
	public final void run() {
		this.display.syncExec(new IdProgressRunnable(this, this.bar, this.shell, this.mode, this.name, this.first,
				this.second, this.id, this.count, this.flag));
	}
}
