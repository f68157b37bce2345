/*
 * Runs a column sort behind a small progress shell when a summary column header is clicked.
 * handleEvent disables the report window and builds a bordered shell holding a progress bar, whose
 * painters draw the frame and the status text. It then passes the bar, shell, event and column
 * index to SortThread25 and pumps SWT events until that shell is disposed. Only then does it
 * re-enable the window and refill the summary table.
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

final class ColumnSortListener5 implements Listener {
    ReportWindow2 owner;
	private final int columnIndex;
	ColumnSortListener5(ReportWindow2 owner, int columnIndex) {
		this.owner=owner;
		this.columnIndex=columnIndex;
	}
	public final void handleEvent(Event event) {
	    owner.window.setEnabled(false);
		Display display2=Display.getDefault();
		Shell progressWindow=new Shell(owner.window, SWT.BORDER);
		Monitor monitor[]=display2.getMonitors();
		progressWindow.setSize(500, 60);
		// Centres the 500x60 shell on the first monitor: a 1920x1080 monitor at origin puts it at
		// 710, 510, and max(0, …) pins it to the edge on smaller screens.
		progressWindow.setBounds(monitor[0].getBounds().x+Math.max(0,(monitor[0].getBounds().width-500)/2), monitor[0].getBounds().y+Math.max(0,(monitor[0].getBounds().height-60)/2), 500, 60);
		progressWindow.setBackground(new Color(display2,new RGB(64,128,128)));
		progressWindow.addPaintListener(new BorderPainter31(this, progressWindow, display2));
		final ProgressBar progressBar=new ProgressBar(progressWindow, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		// The 6-pixel inset leaves equal margins inside the shell: 6+488+6 = 500 and 6+48+6 = 60.
		progressBar.setBounds(6,6,488,48);
		progressBar.addPaintListener(new SortProgressPainter12(this, progressBar, display2));
		// begin the time consuming task in the new thread
		new SortThread25(this, display2, progressBar, progressWindow, event, columnIndex).start();
		progressWindow.setActive();
		progressWindow.open();
		// handle ui messages in the main thread
		while (!progressWindow.isDisposed()) {
			if (!display2.readAndDispatch()) display2.sleep();
		}
		
		owner.window.setEnabled(true);
		owner.refreshSummary();
	}
}
