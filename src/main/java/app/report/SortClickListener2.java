/*
 * Handles a click on a column header by sorting behind a progress window. It disables the main
 * shell and centres a 500 by 60 bordered shell with a progress bar on the first monitor. It starts
 * SortWorker2 and dispatches events until that shell is disposed. Afterwards it re-enables the
 * main shell, resets the top index to 0 and rebuilds the table.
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

final class SortClickListener2 implements Listener {
    /**
     * The painter and the sort task reach the grid, its table and its current sort direction
     * through this field.
     */
    TransferGrid view;
    private final int column;

    SortClickListener2(TransferGrid view, int column) {
        this.view = view;
        this.column = column;
    }

    public final void handleEvent(final Event event) {
        /* == 標註排序進行中訊息 == */
        view.shell.setEnabled(false);

        Display display;
        Shell progressMsgShell = new Shell(view.shell, SWT.BORDER);

        /*-- 螢幕位置 --*/
        display = Display.getDefault();
        final Monitor mr[] = display.getMonitors();
        progressMsgShell.setSize(500, 60);
        // The window is centred on the first monitor only. A 1920x1080 monitor at the origin gives
        // x 710 and y 510, and a monitor smaller than the window pins it to the top-left corner.
        progressMsgShell.setBounds(
				mr[0].getBounds().x + Math.max(0,
						(mr[0].getBounds().width - 500) / 2),
				mr[0].getBounds().y + Math.max(0,
						(mr[0].getBounds().height - 60) / 2), 500, 60);

		/*-- 底色 & 外框 --*/
		progressMsgShell.setBackground(new Color(display, new RGB(64, 128, 128)));
		progressMsgShell.addPaintListener(new BorderPainter34(this,
				progressMsgShell, display));

		/*-- 進度條 --*/
		ProgressBar bar = new ProgressBar(progressMsgShell, SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6, 6, 488, 48);
		bar.addPaintListener(new SortProgressPainter15(this, bar, display));

		/*-- 啟動執行緒 --*/
		new SortWorker2(this, display, bar, progressMsgShell, event, column).start();

		// 讓設定框成為焦點
		progressMsgShell.setActive();
		progressMsgShell.open();

		// This loop keeps dispatching UI events, including the worker's syncExec task, until
		// ColumnSortTask4 closes the shell.
		while (!progressMsgShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		view.shell.setEnabled(true);
		view.topIndex = 0;
		view.reloadTable();
    }
}
