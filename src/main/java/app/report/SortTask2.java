/*
 * Performs one column-header sort on the UI thread while the progress splash is shown. It works
 * out the new direction, stores it in the view and sorts the view's rows by the clicked column
 * index, passing the bar in for progress. It then records the direction on the table, disposes the
 * bar and closes the splash, which ends ProgressDialogHandler's waiting loop.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask2 implements Runnable
{
	private SortThread6 owner;
	private final ProgressBar bar;
	private final Shell splash;
	private final Event event;
	private final int	index;

	SortTask2(SortThread6 sortThread, ProgressBar progressBar, Shell splash, Event event, int index)
	{
		owner = sortThread;
		bar = progressBar;
		this.splash = splash;
		this.event = event;
		this.index = index;
	}

	@Override
	public final void run()
	{
		// If the bar is already gone, the splash is still closed so that the waiting loop ends.
		if (bar.isDisposed())
		{
			splash.close();
			return;
		}
		bar.setSelection(0);
		TableColumn last = owner.owner.view.mainTable.getSortColumn();
		TableColumn current = (TableColumn) event.widget;
		owner.owner.view.dir = owner.owner.view.mainTable.getSortDirection();
		// Clicking the column that is already sorted flips its direction, so UP becomes DOWN. Any
		// other column becomes the sort column and starts at SWT.UP.
		if (last == current)
		{
			owner.owner.view.dir = owner.owner.view.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		}
		else
		{
			owner.owner.view.mainTable.setSortColumn(current);
			owner.owner.view.dir = SWT.UP;
		}
		// view.dir is set before sorting, so the progress label reads the new direction.
		owner.owner.view.rows = DbUtil.sortRows(owner.owner.view.rows, index, owner.owner.view.dir, bar);
		owner.owner.view.mainTable.setSortDirection(owner.owner.view.dir);
		bar.setSelection(100);
		bar.dispose();
		splash.close();
	}
}
