/*
 * Handles a click on one report column header by running the sort in a small modal popup. It
 * disables the report window and builds a 500 by 60 popup centred on the first monitor.
 * BorderPainter18 frames the popup, and ProgressTextPainter19 labels its bar. It then starts
 * SortWorker with the click event and column index and pumps events until the popup is disposed.
 * Only after that does it enable the report again and call refreshTable to redraw the rows.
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

final class SortColumnListener2 implements Listener {
	/**
	 * Package-visible so that ProgressTextPainter19 can read the report's dir.
	 */
	ShiftReport report;
	private final int column;

	SortColumnListener2(ShiftReport task, int theColumn) {
		report = task;
		column = theColumn;
	}
	
	public final void handleEvent(Event event) {
		report.shell.setEnabled(false);
		Display display = Display.getDefault();
		// The popup is a child of the report window, while the report window itself stays disabled
		// during the sort.
		Shell shell = new Shell(report.shell, SWT.BORDER);
    	Monitor primary = display.getMonitors()[0];
    	int parentWidth = 500;
    	int parentHeight = 60;
    	shell.setSize(parentWidth, parentHeight);
    	int childX = primary.getBounds().x + Math.max(0, (primary.getBounds().width  -  parentWidth) / 2);
    	int childY = primary.getBounds().y + Math.max(0, (primary.getBounds().height -  parentHeight) / 2);
    	shell.setBounds(childX, childY, parentWidth, parentHeight);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		shell.addPaintListener(new BorderPainter18(this, shell, display));
		ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);
		bar.addPaintListener(new ProgressTextPainter19(this, bar, display));
		SortWorker thread = new SortWorker(this, display, bar, shell, event, column);
		thread.start();
		shell.setActive();
		shell.open();
		// This loop keeps the popup painting while SortWorker runs. When it ends, the sort's
		// results are shown.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		report.shell.setEnabled(true);
		report.refreshTable();
	}
}
