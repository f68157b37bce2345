/*
 * Handles a click on a main-table column header the same way ColumnSortListener does for the
 * detail grid. It disables the main shell, shows a centred 500x60 progress window, and starts a
 * TableSortThread whose task sorts the rows on the UI thread. It then runs a local event loop
 * until the task closes the window. Afterwards it re-enables the shell, resets the selected row to
 * 0 and calls refreshMainTable.
 */
package app.db2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import app.report.BorderPainter;
import app.report.ProgressBarPainter;

final class TableSortListener
implements Listener
{
	/**
	 * The sort task reads and writes this form's mainTable, mainRows and dir through
	 * thread.listener.form.
	 */
	RecordEditorThread form;
	private final int nSortColumn;
	private final boolean bAscending;

	TableSortListener(final RecordEditorThread form, final int nSortColumn, final boolean bAscending)
	{
		this.form = form;
		this.nSortColumn = nSortColumn;
		this.bAscending = bAscending;
	}

	public final void handleEvent(final Event event)
	{
		form.mainShell.setEnabled(false);
		final Display display = Display.getDefault();
		final Shell shell = new Shell(form.mainShell, SWT.BORDER);
		final Monitor[] monitors = display.getMonitors();
		shell.setSize(500, 60);
		// Centres the window on the first monitor, and Math.max clamps each offset at 0. For
		// example, a 1280x1024 monitor at origin 0,0 gives x = (1280-500)/2 = 390 and y =
		// (1024-60)/2 = 482.
		shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width  - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		final PaintListener shellPaintListener = new BorderPainter(shell, display);
		shell.addPaintListener(shellPaintListener);
		final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);
		final PaintListener barPaintListener = new ProgressBarPainter(progressBar, display);
		progressBar.addPaintListener(barPaintListener);
		final TableSortThread thread = new TableSortThread(this, display, progressBar, shell, event, nSortColumn, bAscending);
		// Started before the loop, because the loop can only end when the task closes the shell.
		thread.start();
		shell.setActive();
		shell.open();
		// The task's syncExec runs inside this loop; the loop returns once the shell is disposed.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		// Only reached after the sort has finished or given up, so the main table cannot be edited
		// while rows are moving.
		form.mainShell.setEnabled(true);
		form.selectedRow = 0;
		form.refreshMainTable();
	}
}
