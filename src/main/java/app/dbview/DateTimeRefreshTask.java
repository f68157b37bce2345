/*
 * Handles a header click. It disables the editor shell, opens a 500x60 progress shell centred on
 * the first monitor, and starts StationSelectListener with this listener, the bar, the shell, the
 * event and the column index. It then dispatches events until that shell is disposed. Only after
 * that does it re-enable the editor and redraw through refreshTable.
 */
package app.dbview;

import app.report.BorderPainter;
import app.report.ProgressBarPainter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Header click: sorts the rows by this column behind a modal progress shell (clicking the sorted
 * column again reverses it), then redraws the table.
 */
final class DateTimeRefreshTask implements Listener {
	/**
	 * Package-visible; the started task receives this listener rather than the editor itself.
	 */
	TableEditorThread owner;
	private final int columnIndex;

	DateTimeRefreshTask(TableEditorThread owner, int columnIndex) {
		this.owner = owner;
		this.columnIndex = columnIndex;
	}

	public final void handleEvent(Event event) {
		owner.shell.setEnabled(false);
		final Display display = Display.getDefault();
		final Shell shell = new Shell(owner.shell, SWT.BORDER);
		final Monitor[] monitors = display.getMonitors();
		// Centred on monitors[0], not on the editor: a 1920x1080 primary screen at 0,0 places it
		// at (710, 510).
		shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		shell.addPaintListener(new BorderPainter(shell, display));
		final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		// The bar runs from 0 to 100, so its selection reads as a percentage.
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);
		progressBar.addPaintListener(new ProgressBarPainter(progressBar, display));
		// Started before the shell opens; the shell, bar and event all go to the task.
		new StationSelectListener(this, display, progressBar, shell, event, columnIndex).start();
		shell.setActive();
		shell.open();
		// the sort task closes the shell when it is done
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Runs only after the progress shell is disposed, so the table is redrawn once with the
		// new row order.
		owner.shell.setEnabled(true);
		owner.refreshTable();
	}
}
