/*
 * Handles a click on a report table column header by showing a small progress dialog while the
 * window's rows are re-sorted on that column, then redrawing the table. A SortThread33 hands a
 * SortTask14 to the UI thread, which sorts, sets the direction and closes the dialog; a nested
 * event loop waits for that close before the table is refilled.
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

final class ColumnSortListener6 implements Listener { 
	RecordWindow window;  
    private final int column;
    
    ColumnSortListener6(RecordWindow window, int column) {
    	this.window = window;
    	this.column = column;
    }
    
    public final void handleEvent(Event event) {
		// The main window stays disabled until the dialog is gone, so no second sort can start
		// meanwhile.
		window.shell.setEnabled(false); 
		Display display = Display.getDefault();
			
		Shell dialog = new Shell(this.window.shell, SWT.BORDER);
		
	    Monitor[] monitors = display.getMonitors();
	    dialog.setSize(500, 60);
	    // Centres the 500 by 60 dialog on the first monitor: on a 1920-pixel-wide screen x is 0 +
	    // (1920 - 500) / 2 = 710, and a narrower screen clamps to its left edge.
	    dialog.setBounds(monitors[0].getBounds().x + java.lang.Math.max(0, (monitors[0].getBounds().width - 500) / 2), 
	    			     monitors[0].getBounds().y + java.lang.Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
	    dialog.setBackground(new Color(display, new RGB(64, 128, 128)));
	    dialog.addPaintListener(new SortFrameListener(this, dialog, display));
		
	    ProgressBar bar = new ProgressBar(dialog, SWT.HORIZONTAL);			    
	    bar.setMinimum(0);
	    bar.setMaximum(100);
	    bar.setSelection(0);
	    bar.setBounds(6, 6, 488, 48);
	    bar.addPaintListener(new SortProgressPainter17(this, bar, display));
	    new SortThread33(this, display, bar, dialog, event, column).start();  
	    
	    dialog.setActive();
	    dialog.open();  
	    
	    // handleEvent blocks here until SortTask14 closes the dialog, so fillTable below sees the
	    // sorted rows.
	    while (!dialog.isDisposed()) {
	        if (!display.readAndDispatch()) display.sleep();
	    }
	    window.shell.setEnabled(true); 
        window.fillTable(); 
    }
}
