/*
 * Handles a column-header event by sorting the main table behind a small modal progress shell. It
 * disables the owner shell and centres a 500 by 60 shell with a progress bar on the first monitor.
 * It then starts a SortThread20, which sorts through syncExec, and runs a nested event loop until
 * the sort task closes the shell. Afterwards it re-enables the owner and refreshes the main table.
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

//子對話窗
final class SortProgressDialog implements Listener {

	CreditDetailWindow owner;

	private final int columnIndex;

	SortProgressDialog(CreditDetailWindow owner, int columnIndex) {
		this.owner = owner;
		this.columnIndex = columnIndex;
	}

	public final void handleEvent(Event event) {
    	ProgressBar progressBar;
    	
		owner.shell.setEnabled(false);
		
		Display display = Display.getDefault();

		Shell sortShell = new Shell(owner.shell, SWT.BORDER);
		
        Monitor[] primary = display.getMonitors();
		sortShell.setSize(500, 60);
		// Centring example: a 1920-wide monitor gives an x offset of (1920 - 500) / 2 = 710.
		// Math.max keeps the offset at 0 on screens narrower than the shell.
		sortShell.setBounds(primary[0].getBounds().x + Math.max(0, (primary[0].getBounds().width - 500) / 2),
				primary[0].getBounds().y + Math.max(0, (primary[0].getBounds().height - 60) / 2), 500, 60);
		sortShell.setBackground(new Color(display, new RGB(64, 128, 128)));
    	sortShell.addPaintListener(new ShellBorderPainter10(this, sortShell, display));
		progressBar = new ProgressBar(sortShell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);
		progressBar.addPaintListener(new ProgressLabelPainter4(this, progressBar, display));
		
		//表格排序
		new SortThread20(this, display, progressBar, sortShell, event, columnIndex).start();

		sortShell.setActive();
		sortShell.open();
		// This loop keeps dispatching events, including the sort task queued through syncExec,
		// until the shell is disposed.
		while (!sortShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		// The owner is re-enabled only after the progress shell is gone.
		owner.shell.setEnabled(true);

		//更新明細表
		owner.refreshMainTable();
	}
}
