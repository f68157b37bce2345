/*
 * A background thread that only hands SortTask5 to the display with syncExec, along with the
 * clicked column's event and index. The sort therefore runs on the UI thread while the listener's
 * dialog loop keeps dispatching events.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread19 extends Thread {

	SortColumnListener5 owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int column;

	SortThread19(SortColumnListener5 owner, final Display display,
	        final ProgressBar bar, final Shell shell, final Event event,
	        final int column) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.column = column;
	}

	@Override
	public final void run() {
		display.syncExec(new SortTask5(this, bar, shell, event, column));
	}
}
