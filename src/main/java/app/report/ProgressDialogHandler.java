/*
 * Runs a sort of the main table behind a modal progress splash. handleEvent disables the main
 * window, builds a 500 by 60 splash with a progress bar and starts SortThread6, which hands
 * SortTask2 to the UI thread. A nested event loop then runs until SortTask2 closes the splash.
 * After that, the window is re-enabled, the selection is reset to row 0 and the main table is
 * refilled with the sorted rows.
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

final class ProgressDialogHandler implements Listener
{
	/**
	 * Package-visible because ProgressTextPainter9 and SortTask2 read the view's sort state
	 * through this handler.
	 */
	RecordEditor view;
	private final int	index;

	ProgressDialogHandler(RecordEditor form, int title_index)
	{
		view = form;
		index = title_index;
	}

	@Override
	public final void handleEvent(Event event)
	{
		view.window.setEnabled(false);
		final Display display = Display.getDefault();
		final Shell splash = new Shell(view.window, SWT.BORDER);
		final Monitor[] monitors = display.getMonitors();
		splash.setSize(500, 60);
		// Centres the splash on the first monitor: a 1920 by 1080 monitor at the origin puts it at
		// 710, 510. Math.max keeps it at the monitor's top-left corner when the monitor is smaller
		// than the splash.
		splash.setBounds(monitors[0].getBounds().x + Math.max(0,(monitors[0].getBounds().width - 500)/2), monitors[0].getBounds().y + Math.max(0,(monitors[0].getBounds().height - 60)/2), 500, 60);
		splash.setBackground(new Color(display, new RGB(64,128,128)));
		splash.addPaintListener(new ProgressBorderPainter2(this, splash, display));
		final ProgressBar bar = new ProgressBar(splash, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		// Leaves a 6-pixel margin on every side, since 6 + 488 + 6 = 500 and 6 + 48 + 6 = 60.
		bar.setBounds(6, 6, 488, 48);
		bar.addPaintListener(new ProgressTextPainter9(this, bar, display));
		new SortThread6(this, display, bar, splash, event, index).start();
		splash.setActive();
		splash.open();
		// Blocks here while still dispatching events, which lets the task posted by SortThread6
		// through syncExec run on this thread.
		while (!splash.isDisposed())
		{
			if (!display.readAndDispatch()) display.sleep();
		}
		view.window.setEnabled(true);
		view.selectedRow = 0;
		view.fillMainTable();
	}
}
