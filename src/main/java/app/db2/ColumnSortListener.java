/*
 * Handles a click on a detail-grid column header by showing a small bordered progress window and
 * starting a ColumnSortThread that sorts the rows. It then pumps display events until that window
 * is disposed. The main shell stays disabled for the whole sort. Afterwards it is re-enabled, the
 * selected row is reset to 0, and refreshDetailTable is called. The thread is started before the
 * loop because the loop only ends once the task closes the progress shell.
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

final class ColumnSortListener
implements Listener
{
	/**
	 * The sort task reaches this editor through thread.listener.form and updates its detailGrid,
	 * detailRows and dir.
	 */
	RecordEditorThread form;
	private final int nSortColumn;
	private final boolean bAscending;

	ColumnSortListener(final RecordEditorThread form, final int nSortColumn, final boolean bAscending)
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
		// Centres the 500x60 window on the first monitor, and Math.max keeps each offset at 0 when
		// the monitor is smaller than the window. For example, a 1920x1080 monitor at origin 0,0
		// gives x = (1920-500)/2 = 710 and y = (1080-60)/2 = 510.
		shell.setBounds(monitors[0].getBounds().x +
				Math.max(0, (monitors[0].getBounds().width  - 500) / 2), 
				monitors[0].getBounds().y +
				Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		final PaintListener shellPaintListener = new BorderPainter(shell, display);
		shell.addPaintListener(shellPaintListener);
		final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		// Leaves a 6-pixel margin on every side of the 500x60 shell: 500-12 = 488 wide and 60-12 =
		// 48 high.
		progressBar.setBounds(6, 6, 488, 48);
		final PaintListener barPaintListener = new ProgressBarPainter(progressBar, display);
		progressBar.addPaintListener(barPaintListener);
		(new ColumnSortThread(this, display, progressBar, shell, event, nSortColumn, bAscending)).start();
		shell.setActive();
		shell.open();
		// This nested loop keeps the UI thread dispatching, which is what lets the thread's
		// syncExec run the sort task here. It exits only when the task closes, and so disposes,
		// the shell.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		// Reached only after the task has closed the shell, so the main window cannot be used
		// while rows are being sorted.
		form.mainShell.setEnabled(true);
		form.selectedRow = 0;
		form.refreshDetailTable();
	}
}
