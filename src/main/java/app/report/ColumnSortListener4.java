/*
 * Handles a click on a summary-table header by disabling the owner window, showing a small
 * bordered 500x60 progress shell centred on the first monitor, and starting SortThread15 with the
 * event and this column. handleEvent then dispatches events until the progress shell is disposed.
 * Only after that does it re-enable the owner and call fillTable to redraw the rows.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ColumnSortListener4 implements Listener {
	private final int column;

	ColumnSortListener4(ShiftReportWindow owner, int column) {
		this.owner = owner;
		this.column = column;
	}

	public final void handleEvent(Event event) {
		// Owner input stays blocked while the sort runs.
		owner.shell.setEnabled(false);

		Display display = Display.getDefault();
		Shell progressShell = new Shell(owner.shell, SWT.BORDER);

		Monitor[] monitors = display.getMonitors();
		progressShell.setSize(500, 60);
		// Centred on the first monitor; Math.max pins it to the monitor origin when the monitor is
		// smaller than 500x60.
		progressShell.setBounds(monitors[0].getBounds().x
				+ Math.max(0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y
						+ Math.max(0,
								(monitors[0].getBounds().height - 60) / 2),
				500, 60);
		progressShell.setBackground(new Color(display, new RGB(64, 128,
				128)));
		progressShell.addPaintListener(new ShellBorderPainter6(this,
				progressShell, display));
		ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);
		progressBar.addPaintListener(new SortProgressPainter6(this,
				progressBar, display));

		new SortThread15(this, display, progressBar,
				progressShell, event, column).start();
		progressShell.setActive();
		progressShell.open();

		// Keeps events flowing while the thread works; the code below waits for the progress shell
		// to be gone.
		while (!progressShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		owner.shell.setEnabled(true);
		owner.fillTable();
	}

	ShiftReportWindow owner;
}
