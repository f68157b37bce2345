/*
 * Runs on the QueryThread worker rather than the UI thread. Every widget call therefore goes
 * through display.syncExec, while StockDao.insertInventoryDetail runs directly on this thread and
 * its result is stored in the static StockDao.finished. The final bar update, bar dispose and
 * shell close are done together in one UI-thread step.
 */
package app.db2;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class QueryTask
implements Runnable
{
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final String input_date;
	private final String end_date;
	private final String input_category;
	private final String input_seq;
	private final String input_item_no;
	private final String oper_user;
	private final String oper_time;
	QueryTask(QueryThread owner, ProgressBar progressBar, Shell shell, String input_date, String end_date, String input_category, String input_seq, String input_item_no, String oper_user, String oper_time)
	{
		// Takes the display from the owning thread, which is why QueryThread.display is not
		// private.
		this.display = owner.display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.input_date = input_date;
		this.end_date = end_date;
		this.input_category = input_category;
		this.input_seq = input_seq;
		this.input_item_no = input_item_no;
		this.oper_user = oper_user;
		this.oper_time = oper_time;
	}

	@Override
	public final void run()
	{
		if (progressBar.isDisposed())
		{
			// The close is guarded because the shell may already be disposed by the time the UI
			// thread runs this.
			display.syncExec(() -> { if (!shell.isDisposed()) shell.close(); });
			return;
		}
		display.syncExec(() -> progressBar.setSelection(0));
		// StockDao.finished is set only after the insert returns; the bar itself is passed in for
		// progress updates.
		StockDao.finished = StockDao.insertInventoryDetail(input_date, end_date, input_category, input_seq, input_item_no, oper_user, oper_time, progressBar);
		display.syncExec(() -> { progressBar.setSelection(100); progressBar.dispose(); shell.close(); });
	}
}
