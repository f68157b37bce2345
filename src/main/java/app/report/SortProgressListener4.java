/*
 * Disables the sort window's shell and opens a small progress shell over it, with a 0 to 100 bar
 * plus border and caption painters; SortThread9 is started with that bar and shell, and events are
 * pumped until the shell is disposed. Only then is the parent re-enabled, topIndex reset and the
 * table refreshed.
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

final class SortProgressListener4 implements Listener {
	PriceScheduleWindow sortWindow;
	private final int order;

	SortProgressListener4(PriceScheduleWindow sortWindow, int order) {
		this.sortWindow = sortWindow;
		this.order = order;
	}

	public final void handleEvent(Event event1) {
		sortWindow.shell.setEnabled(false);

		Display display = Display.getDefault();
		Shell progressWindow = new Shell(sortWindow.shell, SWT.BORDER);

		Monitor[] monitors = display.getMonitors();
		progressWindow.setSize(500, 60);
		// Centred on the first monitor: on 1920x1080 the 500x60 window sits 710 px in and 510 px
		// down from its origin.
		progressWindow.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60)/2), 500, 60);
		progressWindow.setBackground(new Color(display, new RGB(64, 128, 128)));
		progressWindow.addPaintListener(new BorderPainter16(this, progressWindow, display));

		ProgressBar progressBar = new ProgressBar(progressWindow, SWT.HORIZONTAL);

		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		// A 6 px inset on every side: 488 = 500 - 12 and 48 = 60 - 12.
		progressBar.setBounds(6, 6, 488, 48);

		progressBar.addPaintListener(new ProgressTextPainter17(this, progressBar,
				display));

		SortThread9 sortThread = new SortThread9(this, display, progressBar, progressWindow,
				event1, order);
		sortThread.start();

		progressWindow.setActive();
		progressWindow.open();

		while (!progressWindow.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		sortWindow.shell.setEnabled(true);
		sortWindow.topIndex = 0;
		sortWindow.refreshTable();
	}
}
