/*
 * Handles a click on a column header by sorting the rows behind a modal progress popup. It
 * disables the main window and builds a 500×60 popup holding a framed progress bar. It then starts
 * SortThread31 and spins a nested event loop until that popup is disposed. Only after that does it
 * re-enable the window and call refresh to rebuild the table from the reordered rows.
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

final class SortHeaderListener3 implements Listener {
	TankTableWindow owner;
	private final int columnIndex;

	SortHeaderListener3(TankTableWindow owner1, int columnIndex1) {
		this.owner = owner1;
		this.columnIndex = columnIndex1;
	}

	public final void handleEvent(final Event evt) {
		owner.shell.setEnabled(false);
		final Display display = Display.getDefault();
		final Shell progressShell = new Shell(owner.shell, SWT.BORDER);
		final Monitor primary[] = display.getMonitors();
		final int width = 500;
		final int height = 60;
		progressShell.setSize(width, height);
		// Centres the popup on the first monitor; on a 1920-pixel-wide screen at x 0 it lands at
		// (1920 - 500) / 2 = 710, and Math.max keeps the offset at 0 on a narrower screen.
		int locationX = primary[0].getBounds().x +
				Math.max(0, (primary[0].getBounds().width - width) / 2);
		int locationY = primary[0].getBounds().y +
				Math.max(0, (primary[0].getBounds().height - height) / 2);
		progressShell.setBounds(locationX, locationY, width, height);
		progressShell.setBackground(new Color(display,
				new RGB(64, 128, 128)));
		progressShell.addPaintListener(new BorderPaintListener20(this,
				progressShell, display));
		final ProgressBar bar = new ProgressBar(progressShell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 500 - 12, height - 12);
		bar.addPaintListener(new SortProgressPaintListener(this, bar,
				display));
		SortThread31 st = new SortThread31(this, display, bar,
				progressShell, evt, columnIndex);
		st.start();
		progressShell.setActive();
		progressShell.open();
		while (!progressShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		owner.shell.setEnabled(true);
		owner.refresh();
	}
}
