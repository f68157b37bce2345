/*
 * Handles a column click for InventoryView by sorting its shift rows behind a modal progress box.
 * The box is a 500×60 bordered shell centred on the first monitor, holding a bar. SortThreadAlt is
 * started, and a nested event loop runs until SortTaskAlt closes the box. The owner window stays
 * disabled throughout, and refreshShiftTable runs once the box is gone.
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

final class SortDialogListenerAlt implements Listener {
	private final int column;
	InventoryView owner;

	SortDialogListenerAlt( InventoryView fp, int c) {
		owner = fp;
		// always sorts by the first column; the argument is not used
		column = 0;
	}

	public final void handleEvent(Event e) {
		// Disabling the owner shell stops input reaching it while the sort box is open.
		owner.shell.setEnabled(false);
		Display display = Display.getDefault();
		final Shell shell = new Shell(owner.shell , SWT.BORDER);
		final Monitor[] monitors = display.getMonitors();
		shell.setSize(500, 60);
		// Vertical centring uses the same formula: a monitor 1080 high at y 0 gives y = (1080 -
		// 60) / 2 = 510, and Math.max clamps to the monitor's top.
		shell.setBounds(monitors[0].getBounds().x
                + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y
                + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));

        shell.addPaintListener(new BorderPaintListenerAlt(this, shell, display));

        final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);

        bar.addPaintListener(new SortProgressPainterAlt(this,  bar, display));

		final Event event = e;
		new SortThreadAlt(this, display, bar, shell, event, column).start();

		shell.setActive();
		shell.open();

		// syncExec work from SortThreadAlt is executed through this loop, which ends once
		// SortTaskAlt closes the box.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		owner.shell.setEnabled(true);
		owner.refreshShiftTable();
	}
}
