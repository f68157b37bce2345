/*
 * Shows a progress window over the RecordPickerDialog while SortProgressThread2 runs. It disables
 * the owner's shell, opens a 500 by 60 bordered shell with a 0 to 100 progress bar, starts the
 * thread with the event and index, and runs a nested event loop until that shell is disposed.
 * Afterwards it re-enables the owner, resets currentRow to 0 and refills the table.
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

final class ProgressDialogListener implements Listener
{
	RecordPickerDialog owner;
	private final int index;

	ProgressDialogListener(RecordPickerDialog parent,int index)
	{
		owner=parent;
		this.index=index;
	}

	public final void handleEvent(Event event)
	{
		owner.shell.setEnabled(false);
		final Display display=Display.getDefault();
		Shell shell=new Shell(owner.shell,SWT.BORDER);
		Monitor monitors[]=display.getMonitors();
		shell.setSize(500,60);
		// Centres on the first monitor: a width of 1920 gives an x offset of (1920-500)/2=710, and
		// Math.max keeps the offset at 0 on screens narrower than the window.
		shell.setBounds(monitors[0].getBounds().x+Math.max(0,(monitors[0].getBounds().width-500)/2),monitors[0].getBounds().y+Math.max(0,(monitors[0].getBounds().height-60)/2),500,60);
		shell.setBackground(new Color(display,new RGB(64,128,128)));

		shell.addPaintListener(new BorderPaintListener7(this,shell,display));

		ProgressBar progressBar=new ProgressBar(shell,SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6,6,488,48);

		progressBar.addPaintListener(new SortProgressTextPainter3(this,progressBar,display));

		new SortProgressThread2(this,display,progressBar,shell,event,index).start();

		shell.setActive();
		shell.open();
		// handleEvent does not return until the progress shell has been disposed.
		while (!shell.isDisposed())
			if (!display.readAndDispatch()) display.sleep();

		owner.shell.setEnabled(true);

		owner.currentRow=0;
		owner.fillTable();
	}
}
