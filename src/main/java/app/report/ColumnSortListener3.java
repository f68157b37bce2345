/*
 * Handles a click on one report column header. It disables the owner window, shows a small
 * bordered progress shell, and starts a SortThread13 that gets the column index, progress bar and
 * shell. A nested event loop runs until that shell is disposed. The owner is then re-enabled and
 * its main table refilled.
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

final class ColumnSortListener3 implements Listener {
	TransactionReportWindow owner;
	private final int columnIndex;
	ColumnSortListener3(TransactionReportWindow owner, int columnIndex){
		this.owner=owner;
		this.columnIndex = columnIndex;
	}
	public final void handleEvent(Event event){
		owner.window.setEnabled(false);
		Display display = Display.getDefault();
		final Shell window = new Shell(owner.window, SWT.BORDER);
		Monitor[] monitor = display.getMonitors();
		final int permanentSize = 60;		
		window.setSize(500,permanentSize);
		// Centres the 500x60 shell on the first monitor. On a 1920x1080 monitor at 0,0 it lands at
		// 710,510. Math.max pins it to the monitor corner when the monitor is smaller than the
		// shell.
		window.setBounds(monitor[0].getBounds().x+Math.max(0, (monitor[0].getBounds().width-500)/2),
						 monitor[0].getBounds().y+Math.max(0, (monitor[0].getBounds().height-permanentSize)/2),
						 500,permanentSize);
		window.setBackground(new Color(display, new RGB(64,128,128)));
		window.addPaintListener(new ProgressFramePainter(ColumnSortListener3.this, window, display));

		final ProgressBar progressBar;
		(progressBar=new ProgressBar(window, SWT.HORIZONTAL)).setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, permanentSize-12);
		progressBar.addPaintListener(new ProgressBarPainter2(ColumnSortListener3.this, progressBar, display));
		new SortThread13(ColumnSortListener3.this, display, progressBar, window, event, columnIndex).start();
		window.setActive();
		window.open();
		// Blocks here while events keep being dispatched, so the refill below runs only once the
		// shell is gone.
		while (!window.isDisposed())
			if (!display.readAndDispatch()) display.sleep();
		owner.window.setEnabled(true);
		owner.fillMainTable();
	}
}
