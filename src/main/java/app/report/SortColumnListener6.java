/*
 * Handles a click on a summary-table column header. It disables the report window, builds a 500 by
 * 60 progress shell with a framed bar and a percentage label, and starts a SortThread23, which
 * runs the sort on the UI thread through syncExec. A nested event loop runs until the sort task
 * closes the shell. The report is then re-enabled and its table is rebuilt from the newly sorted
 * rows.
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

final class 
SortColumnListener6 implements Listener 
{	
	/**
	 * SortTask10 and ProgressLabelPainter7 reach the report's table, rows and dir through this
	 * field.
	 */
	TransactionReport2 owner;
	/**
	 * Column whose values become the sort key passed to DbUtil.sortRows.
	 */
	private final int columnIndex;
		
	SortColumnListener6(TransactionReport2 owner, int columnIndex) { 
		this.owner = owner;
		this.columnIndex = columnIndex; 
	}
 	
 	// sorts the summary rows by the clicked column behind a progress window
 	public final 
 	void 
 	handleEvent(Event event) 
 	{
		owner.shell.setEnabled(false);
 		
		Display display = Display.getDefault();

		Shell shell = new Shell(owner.shell, SWT.BORDER);
		Monitor[] monitor = display.getMonitors();
		
		shell.setSize(500, 60);
		// The shell is centred on the first monitor: on a 1920 by 1080 screen it lands at (710,
		// 510), and Math.max keeps it at the monitor's origin if the monitor is smaller than the
		// shell.
		shell.setBounds(monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - 500) / 2), 
		                monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - 60) / 2), 500, 60);

		shell.setBackground(new Color(display, new RGB(64, 128, 128)));

		ProgressBorderPainter5 borderPainter = new ProgressBorderPainter5(this, shell, display);

		shell.addPaintListener(borderPainter);
			
		ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);
			
		ProgressLabelPainter7 percentPainter = new ProgressLabelPainter7(this, bar, display);

		bar.addPaintListener(percentPainter);

		SortThread23 sortThread = new SortThread23(this, display, bar, shell, event, columnIndex);		
		sortThread.start();

		shell.setActive();
		shell.open();
	    // The syncExec'd SortTask10 only runs when this loop dispatches events, and the task
	    // closes the shell, which ends the loop.
	    while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();					
			}
		}

		owner.shell.setEnabled(true);

    	// The rows are refilled only after the loop ends, that is, after the sort has replaced
    	// summaryRows.
    	owner.fillSummaryTable();
 	}
}
