/*
 * Handles a column sort request by opening a small progress shell over the entry window, starting
 * SortThread7 to sort, and pumping events until that shell is disposed. The entry window stays
 * disabled throughout. Afterward it is re-enabled, its selected row is reset to 0 and its master
 * rows are refilled with the sorted data.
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

final class SortProgressListener2 implements Listener {
	EntryWindow owner;
	private final int sortMode;
	SortProgressListener2(EntryWindow owner, int sortMode) {
		this.owner = owner;
		this.sortMode = sortMode;
	}

	public final void handleEvent(Event event) {
		owner.window.setEnabled(false);
		Display display = Display.getDefault();
		Shell shell = new Shell(owner.window, SWT.BORDER);
		Monitor monitors[] = display.getMonitors();
		shell.setSize(500, 60);
		// Centers the 500x60 shell on the first monitor, clamped to its origin.
		shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		shell.addPaintListener(new BorderPaintListener5(this, shell, display));
		ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);
		progressBar.addPaintListener(new ProgressTextPainter10(this, progressBar, display));
		// The sort reaches this UI thread through syncExec and runs while the loop below
		// dispatches events.
		new SortThread7(this, display, progressBar, shell, event, sortMode).start();
		shell.setActive();
		shell.open();
		while(!shell.isDisposed()) {
			if(!display.readAndDispatch()) display.sleep();
		}
		owner.window.setEnabled(true);
		owner.selectedRow = 0;
		owner.fillMasterRows();
	}
}
