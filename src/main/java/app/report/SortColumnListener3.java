/*
 * Sorts the report table when a column header is clicked. It disables the main window, shows a
 * modal-style 500x60 progress dialog with a bar, hands the work to SortProgressThread, and waits
 * in a nested event loop. When the dialog is disposed, it re-enables the window and rebuilds the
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

final class SortColumnListener3 implements Listener {
	MonthlyReportWindow owner;
	private final int columnIndex;

	SortColumnListener3(MonthlyReportWindow owner, int column) {
		this.owner = owner;
		this.columnIndex = column;
	}

	public final void handleEvent(Event event) {
		this.owner.shell.setEnabled(false);
		int wd = 500;
		int ht = 60;
		Display display = Display.getDefault();
		Shell shell = new Shell(this.owner.shell, SWT.BORDER);
		Monitor[] monitor = display.getMonitors();
		shell.setSize(wd, ht);
		// The dialog is centred on the first monitor, e.g. a 1920-wide screen at x = 0 gives 0 +
		// (1920 - 500) / 2 = 710.
		int x = monitor[0].getBounds().x
				+ Math.max(0, (monitor[0].getBounds().width - wd) / 2);
		int y = monitor[0].getBounds().y
				+ Math.max(0, (monitor[0].getBounds().height - ht) / 2);
		shell.setBounds(x, y, wd, ht);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		shell.addPaintListener(new ProgressBorderPainter3(this, shell,
				display));
		ProgressBar aBar;
		(aBar = new ProgressBar(shell, SWT.HORIZONTAL)).setMinimum(0);
		aBar.setMaximum(100);
		aBar.setSelection(0);
		// The bar is inset 6 pixels on each side, giving 488x48.
		aBar.setBounds(6, 6, wd - 2 * (6 + 0), ht - 2 * (6 + 0));
		aBar.addPaintListener(new ProgressTextPainter22(this, aBar,
				display));
		SortProgressThread shellAct = new SortProgressThread(this, display, aBar,
				shell, event, this.columnIndex);

		shellAct.start();

		shell.setActive();
		shell.open();

		// The handler blocks here until the progress dialog is disposed; refreshTable runs only
		// after that.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		this.owner.shell.setEnabled(true);
		this.owner.refreshTable();
	}
}
