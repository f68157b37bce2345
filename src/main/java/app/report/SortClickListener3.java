/*
 * Sorts the shift table when a column header is clicked, showing a progress shell while
 * SortThread29 has the sort carried out on the UI thread. The main shell stays disabled while a
 * nested event loop runs until the sort closes the progress shell. The window is then re-enabled,
 * its selection reset to the first row, and the table redrawn.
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

final class SortClickListener3 implements Listener {
	ShiftTableWindow owner;
	private final int sortIndex;

	SortClickListener3(ShiftTableWindow owner, int sortIndex) {
		this.owner = owner;
		this.sortIndex = sortIndex;
	}

	public final void handleEvent(Event event) {
		owner.shell.setEnabled(false);
		Display display = Display.getDefault();
		Shell progressShell = new Shell(owner.shell, SWT.BORDER);
		Monitor[] monitors = display.getMonitors();
		progressShell.setSize(500, 60);
		// Centres the 500 by 60 shell on the first monitor, so a 1920 by 1080 monitor at the
		// origin gives 710, 510; Math.max pins it to the monitor's left or top edge on a smaller
		// screen.
		progressShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
		progressShell.addPaintListener(new BorderPainter36(this, progressShell, display));
		ProgressBar bar;
		(bar = new ProgressBar(progressShell, SWT.HORIZONTAL)).setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		// A 6-pixel inset on every side leaves room for the 5-pixel frame painted by
		// BorderPainter36.
		bar.setBounds(6, 6, 488, 48);
		bar.addPaintListener(new ProgressLabelPainter8(this, bar, display));
		// The thread starts before the shell opens; its syncExec work is carried out while the
		// loop below dispatches events.
		new SortThread29(this, display, bar, progressShell, event, sortIndex).start();
		progressShell.setActive();
		progressShell.open();
		while (!progressShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		owner.shell.setEnabled(true);
		owner.selectedRow = 0;
		owner.refreshTable();
	}
}
