/*
 * Background thread that starts a column sort. Its only work is to post a SortTask2 to the display
 * with syncExec, so the sort and all widget access run on the UI thread while this thread waits
 * for them to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread6 extends Thread
{
	/**
	 * Package-visible so SortTask2 can reach the view through owner.owner.view.
	 */
	ProgressDialogHandler owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell splash;
	private final Event event;
	private final int	index;

	SortThread6(ProgressDialogHandler form, Display display, ProgressBar bar, Shell splash, Event event, int index)
	{
		super();
		owner = form;
		this.display = display;
		this.bar = bar;
		this.splash = splash;
		this.event = event;
		this.index = index;
	}

	@Override
	public final void run()
	{
		display.syncExec(new SortTask2(this, bar, splash, event, index));
	}
}
