/*
 * Handles a click on one table header: it disables the form's window, shows a centered 500x60
 * progress shell over it and starts ColumnSortThread2 with the event, bar, shell and this
 * listener's column index. Its own event loop waits until that shell is disposed, then re-enables
 * the window and refreshes the table from its first row.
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

/* 排序Listener */

final class SortColumnListener8 implements Listener {
	ReportForm owner;
	private final int columnIndex;

	SortColumnListener8(ReportForm tf, int colnum) {
		this.owner = tf;
		this.columnIndex = colnum;
	}

	public final void handleEvent(Event ev) {
		owner.shell.setEnabled(false);
		final Display display = Display.getDefault();
		Shell dialogParent = new Shell(owner.shell, SWT.BORDER);
		final Monitor[] m = display.getMonitors();
		dialogParent.setSize(500, 60);
		int bfx = m[0].getBounds().x
				+ Math.max(0, (m[0].getBounds().width - 500) / 2);
		int bfy = m[0].getBounds().y
				+ Math.max(0, (m[0].getBounds().height - 60) / 2);
		dialogParent.setBounds(bfx, bfy, 500, 60);
		dialogParent.setBackground(new Color(display, new RGB(64, 128, 128)));
		dialogParent.addPaintListener(new ShellBorderPainter14(this,
				dialogParent, display));
		final ProgressBar bar = new ProgressBar(dialogParent, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);
		bar.addPaintListener(new SortProgressPainter13(this, bar, display));
		// The thread starts before the shell opens; this method never disposes the shell, so the
		// loop below ends only once something else does.
		new ColumnSortThread2(this, display, bar, dialogParent, ev,
				this.columnIndex).start();
		dialogParent.setActive();
		dialogParent.open();
		while (!dialogParent.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		owner.shell.setEnabled(true);
		owner.selectedIndex = 0;
		owner.refresh();
	}
}
