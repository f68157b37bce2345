/*
 * Handles a click on a table column by sorting the window's rows behind a modal progress box. It
 * disables the main shell and opens a 500×60 bordered shell, centred on the first monitor, that
 * holds a bar. It then starts SortThread30 and runs a nested event loop until SortTask12 closes
 * the box. After that it re-enables the window, resets the selection to row 0 and refills the
 * table.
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

final class SortDialogListener implements Listener {
	private final int column;
	SalesWindow2 panel;

	SortDialogListener( SalesWindow2 fp, int c) {
		panel = fp;
		column = c;
	}

	public final void handleEvent(Event e) {
		panel.shell.setEnabled(false);
		Display display = Display.getDefault();
		final Shell shell = new Shell(panel.shell , SWT.BORDER);
		final Monitor[] monitors = display.getMonitors();
		shell.setSize(500, 60);
		// The box is centred on the first monitor: on a monitor 1920 wide at x 0, x = 0 + (1920 -
		// 500) / 2 = 710; Math.max keeps the box from starting left of the monitor when the
		// monitor is narrower than 500.
		shell.setBounds(monitors[0].getBounds().x
                + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y
                + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));

        shell.addPaintListener(new BorderPaintListener19(this, shell, display));

        final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);

        bar.addPaintListener(new SortProgressPainter16(this,  bar, display));

		final Event event = e;
		new SortThread30(this, display, bar, shell, event, column).start();

		shell.setActive();
		shell.open();

		// The nested loop keeps dispatching events, which is what lets the thread's syncExec task
		// run; it also holds handleEvent here until the box is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// These steps run only after the box has been disposed, so the table is refilled from the
		// already sorted rows.
		panel.shell.setEnabled(true);
		panel.selectedRow = 0;
		panel.fillTable();
	}
}
