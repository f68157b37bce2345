/*
 * Sorts the invoice table by a clicked column behind a modal-like progress shell. handleEvent
 * disables the main window and opens a bordered shell with a progress bar. It starts SortThread34,
 * which hands the sort back to the UI thread through syncExec. A nested event loop runs until
 * SortTask15 closes the shell, and then the main window is enabled again and the invoice table is
 * redrawn.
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

final class SortActionListener2 implements Listener {

	InvoiceEditorWindow form;
	
	private final int column;
	
	SortActionListener2(InvoiceEditorWindow form, int column) {
		this.form = form;
		
		this.column = column;
	}

	public final void handleEvent(Event e) {
		
		form.shell.setEnabled(false);
		
		Display display = Display.getDefault();
		
		Monitor[] primaries = display.getMonitors();
		final Shell shell = new Shell(form.shell, SWT.BORDER);
		
		shell.setSize(500, 60);
		
		// center this
		shell.setBounds(primaries[0].getBounds().x + Math.max(0, (primaries[0].getBounds().width - 500)/2), primaries[0].getBounds().y + Math.max(0, (primaries[0].getBounds().height - 60)/2), 500, 60);
		
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		
		shell.addPaintListener(new BorderPaintListener24(this, shell, display));
		
		final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);
		progressBar.addPaintListener(new ProgressTextPainter52(this, progressBar, display));
		
		new SortThread34(this, display, progressBar, shell, e, column).start();
		
		shell.setActive();
		
		shell.open();
		
		// run the event loop until the progress shell is closed
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
             }
		}
		
		form.shell.setEnabled(true);
		
		// The table is redrawn only after the shell is gone, from the invoiceRows that SortTask15
		// replaced.
		form.fillInvoiceTable();
		
	}
}
