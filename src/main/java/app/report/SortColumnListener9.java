/*
 * Handles a click on a data-table header: it disables the viewer window, shows a 500x60 progress
 * dialog centred on the first monitor and starts SortDispatchThread with the event and the
 * column's display position. A nested event loop keeps the interface running until the dialog is
 * disposed; then the window is re-enabled and the table rebuilt.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 以進度列更新排序表格資料<br>
 *
 */
final class SortColumnListener9 implements Listener {
	PointDataViewer owner;
	/**
	 * Display position of the clicked column, fixed when the viewer builds its headers.
	 */
	private final int columnIndex;

	SortColumnListener9(PointDataViewer owner, int columnIndex) {
		this.owner = owner;
		this.columnIndex = columnIndex;
	}

	public final void handleEvent(Event event) {
		owner.window.setEnabled(false);
		Display mydisplay = Display.getDefault();
		Shell dialog = new Shell(owner.window, SWT.BORDER);
		Monitor[] monitors = mydisplay.getMonitors();
		Rectangle rect = monitors[0].getBounds();
		dialog.setSize(500, 60);
		int x = monitors[0].getBounds().x + Math.max(0, (rect.width - 500) / 2);
		int y = monitors[0].getBounds().y + Math.max(0, (rect.height - 60) / 2);
		dialog.setBounds(x, y, 500, 60); //視窗元件置中
		dialog.setBackground(new Color(mydisplay, new RGB(64, 128, 128))); //背景色
		dialog.addPaintListener(new BorderPainter33(this, dialog, mydisplay)); //視窗邊框樣式

		ProgressBar refreshBar = new ProgressBar(dialog, SWT.HORIZONTAL);
		refreshBar.setMinimum(0);
		refreshBar.setMaximum(100);
		refreshBar.setSelection(0);
		refreshBar.setBounds(6, 6, 488, 48);
		refreshBar.addPaintListener(new AscDescProgressPainter(this, refreshBar, mydisplay));
		new SortDispatchThread(this, mydisplay, refreshBar, dialog, event, columnIndex).start();

		dialog.setActive();
		dialog.open();
		while (!dialog.isDisposed()) {
			if (!mydisplay.readAndDispatch()) mydisplay.sleep();
		}

		owner.window.setEnabled(true);
		// Runs only after the dialog is disposed, so the table shows the viewer's rows as they
		// stand then.
		owner.refreshTable();
	}
}
