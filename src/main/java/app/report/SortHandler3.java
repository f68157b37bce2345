/*
 * Sorts the window's rows when a column header is selected and shows a progress shell while the
 * sort runs. The main shell is disabled and a small bordered shell with a progress bar opens,
 * centred on the first monitor. SortThread28 is started, and a nested event loop runs until the
 * sort closes the shell. Afterwards the window is enabled again, the selection is reset to row 0
 * and the table is refilled.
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

final class SortHandler3 implements Listener {

	private final int column;
	/**
	 * SortRunnable8 and ProgressTextPainter41 reach the window and its sort direction through this
	 * field.
	 */
	SalesWindow owner;

	SortHandler3(SalesWindow salesWindow, int column) {
		this.owner = salesWindow;
		this.column = column;
	}

	public final void handleEvent(Event e2) {
		final SortHandler3 sorthandler3 = this;

		sorthandler3.owner.shell.setEnabled               (false);

		final Display display = Display.getDefault();
		final Shell shell     = new Shell(sorthandler3.owner.shell, SWT.BORDER);

		final Monitor[] monitors = display.getMonitors();
		int height = 60;
		int width  = 500;

		shell.setSize(width, height);
		// On a 1920 by 1080 monitor at the origin, the shell lands at x 710 and y 510; Math.max
		// keeps the offsets from going negative on a screen smaller than the shell.
		shell.setBounds((monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - width) / 2)), (monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - height) / 2)), width, height);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		shell.addPaintListener(new BorderPainter35(sorthandler3, shell, display));

		final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, width - 12, height - 12);
		progressBar.addPaintListener(new ProgressTextPainter41(sorthandler3, progressBar, display));

		new SortThread28(sorthandler3, display, progressBar, shell, e2, column).start();

		shell.setActive();
		shell.open();

		// This loop dispatches events, including the sort sent through syncExec, and it ends only
		// when SortRunnable8 closes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}

		sorthandler3.owner.shell.setEnabled         (true);
		sorthandler3.owner.selectedIndex = 0;
		sorthandler3.owner.fillTable          ();
	}
}
