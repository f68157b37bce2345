/*
 * Handles a click on a column header. It disables the main window, shows a small progress dialog
 * centered on the first monitor, and starts SortThread19, which runs SortTask5 on the UI thread to
 * sort the rows. When SortTask5 closes the dialog, the local event loop ends, and the listener
 * re-enables the window and rebuilds the table from the sorted rows.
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

final class SortColumnListener5 implements Listener {
	
	CustomerTableWindow owner;
	/**
	 * Index into each row array that serves as the sort key.
	 */
	private final int column;
	
	SortColumnListener5(CustomerTableWindow owner, final int column) {
		this.owner = owner;
		this.column = column;
	}
	
	public final void handleEvent(final Event e) {
		owner.shell.setEnabled(false);
		final Display display = Display.getDefault();
		final Shell shell = new Shell(owner.shell, SWT.BORDER);
		final Monitor[] monitors = display.getMonitors();
		shell.setSize(500, 60);
		final int x = monitors[0].getBounds().x + 
		              Math.max(0, (monitors[0].getBounds().width - 500) / 2);
		final int y = monitors[0].getBounds().y + 
		              Math.max(0, (monitors[0].getBounds().height - 60) / 2);
		shell.setBounds(x, y, 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		shell.addPaintListener(new BorderPaintListener9(this, shell, display));
		final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);
		bar.addPaintListener(new SortProgressPainter9(this, bar, display));
		
		final Thread thread = new SortThread19(this, display, bar, shell, e, column);
		thread.start();
		shell.setActive();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Re-enabling comes after the loop, so the main window stays locked for the whole sort.
		owner.shell.setEnabled(true);
		owner.refreshTable();
	}
}
