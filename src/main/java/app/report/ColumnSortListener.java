/*
 * Handles a click on one header column of the card table by running a modal-style sort step. It
 * disables the owning window and opens a small progress shell centred on the first monitor. It
 * then starts a SortThread2 worker, handing it the display, the bar, the shell, the event and the
 * column index. A nested dispatch loop keeps the UI alive until that progress shell is disposed.
 * After that the owning window is enabled again and its card table is rebuilt.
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

// 給定輸入的事件,根據指定的欄位做排序
final class ColumnSortListener implements Listener {
	/**
	 * Window whose shell is disabled during the sort and whose reloadCards is called afterwards.
	 */
	StoredCardWindow owner;
	/**
	 * Header column index, 0 to 3, taken from the header-building loop in StoredCardWindow.
	 */
	private final int column;

	ColumnSortListener(final StoredCardWindow owner, final int column) {
		this.owner = owner;
		this.column = column;
	}

	public final void handleEvent(final Event event) {

		// Blocks further clicks, including a second sort click, on the main window while the
		// nested loop below runs.
		this.owner.shell.setEnabled(false);

		Display display = Display.getDefault();
		Shell progressShell = new Shell(this.owner.shell, SWT.BORDER);
		Monitor[] monitors = display.getMonitors();

		progressShell.setSize(500, 60);
		// Centres the 500-pixel shell on the first monitor, for example a width of 1920 gives 710;
		// Math.max keeps it at the monitor origin when the monitor is narrower.
		int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
		int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);

		progressShell.setBounds(x, y, 500, 60);
		progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
		progressShell.addPaintListener(new ProgressBorderPainter(this, progressShell, display));

		ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);

		progressBar.addPaintListener(new SortProgressPainter(this, progressBar, display));

		new SortThread2(this, display, progressBar, progressShell, event, this.column).start();

		progressShell.setActive();
		progressShell.open();

		// handleEvent does not return until something disposes the progress shell; only the worker
		// is given that shell here.
		while (!progressShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		this.owner.shell.setEnabled(true);

		this.owner.reloadCards();
	}
}
