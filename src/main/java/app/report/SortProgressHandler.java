/*
 * Column header listener for BankDetailWindow. It disables the window, shows a centred 500×60
 * progress shell, and starts a thread whose only job is to syncExec the sort onto the UI thread.
 * The sort therefore runs inside this handler's own readAndDispatch loop, after the shell has
 * opened, and ends by closing the shell. The loop then exits, and the handler re-enables the
 * window, resets the selection to the first row and redraws the table.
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
import org.eclipse.swt.widgets.TableColumn;

/* 銀行明細清單的欄位排序 */
final class SortProgressHandler implements Listener {
	BankDetailWindow owner;
	private final int column;

	SortProgressHandler(BankDetailWindow owner, int column) {
		this.owner = owner;
		this.column = column;
	}

	public final void handleEvent(final Event event) {
		owner.shell.setEnabled(false);
		final Display display = Display.getDefault();
		final Shell shell = new Shell(owner.shell, SWT.BORDER);
		Monitor[] monitors = display.getMonitors();
		shell.setSize(500, 60);
		// Centres on the first monitor: on a 1920×1080 monitor, x = (1920-500)/2 = 710 and y =
		// (1080-60)/2 = 510. A monitor smaller than the shell puts it at the monitor's edge.
		shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		shell.setBackground(new Color(display, new RGB(64, 128, 128)));
		shell.addPaintListener(new ProgressShellBorderPainter(owner, shell, display));
		final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);
		bar.addPaintListener(new ProgressLabelPainter2(owner, bar, display));
		// 排序在使用者介面執行緒中進行，完成後關閉進度視窗
		new Thread() {
			public void run() {
				display.syncExec(new Runnable() {
					public void run() {
						if (bar.isDisposed()) {
							shell.close();
							return;
						}
						TableColumn sortColumn = owner.table.getSortColumn();
						TableColumn clicked = (TableColumn) event.widget;
						owner.dir = owner.table.getSortDirection();
						// A repeated click on the sorted column flips the direction; any other
						// column becomes the sort column, ascending.
						if (sortColumn == clicked) {
							owner.dir = owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
						} else {
							owner.table.setSortColumn(clicked);
							owner.dir = SWT.UP;
						}
						owner.records = DbUtil.sortRows(owner.records, column, owner.dir, bar);
						owner.table.setSortDirection(owner.dir);
						bar.setSelection(100);
						bar.dispose();
						shell.close();
					}
				});
			}
		}.start();
		shell.setActive();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		owner.shell.setEnabled(true);
		// Row positions change with the sort, so the selection goes back to the first row before
		// the redraw.
		owner.selectedIndex = 0;
		owner.refreshTable();
	}
}
