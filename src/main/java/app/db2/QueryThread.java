/*
 * Stores the display, progress widgets and the date, category, sequence, item and operator values,
 * and passes them unchanged to a QueryTask. Unlike the sort and load threads, it calls the task's
 * run directly instead of using syncExec, so the database insert stays on this thread and only the
 * widget calls reach the UI thread.
 */
package app.db2;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Worker thread that runs the stock-to-inventory copy; the task sends its widget calls to the UI thread.
 */
final class QueryThread
extends Thread
{
	/**
	 * Package-visible so QueryTask can read it from its owner and marshal widget calls.
	 */
	final Display				display;
	private final ProgressBar	progressBar;
	private final Shell				shell;
	private final String			input_date;
	private final String			end_date;
	private final String			input_category;
	private final String			input_seq;
	private final String			input_item_no;
	private final String			oper_user;
	private final String			oper_time;
	QueryThread(Display display, ProgressBar progressBar, Shell shell, String input_date, String end_date, String input_category, String input_seq, String input_item_no, String oper_user, String oper_time)
	{
		super();
		this.display = display;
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
		// A direct run call keeps the insert on this thread; wrapping it in syncExec would hold
		// the UI thread for the whole insert.
		new QueryTask(this, progressBar, shell, input_date, end_date, input_category, input_seq, input_item_no, oper_user, oper_time).run();
	}
}
