/*
 * A background thread whose only job is to hand LoadTask7 to the display with syncExec. The load
 * therefore runs on the UI thread while the starter's dialog loop keeps dispatching, and run
 * blocks until the task finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread8 extends Thread {

	CustomerTableWindow owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;

	LoadThread8(CustomerTableWindow owner, final Display display,
	        final ProgressBar bar, final Shell shell) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		display.syncExec(new LoadTask7(this, bar, shell));
	}
}
