/*
 * Handles an event by disabling the main table shell and opening a bordered progress shell with a
 * progress bar. It starts SortWorker3 for the column and blocks in a nested event loop until that
 * shell is disposed. It then re-enables the main shell, resets topIndex to 0 and refreshes the
 * table.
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

final class SortProgressListener8 implements Listener {

	// 參考物件
	OilTableWindow panel;
	// 變數
	private final int columnIndex;

	SortProgressListener8(OilTableWindow panel, int columnIndex) {
		this.panel = panel;
		this.columnIndex = columnIndex;
	}

	@Override
	public final void handleEvent(Event event) {
		// disable主視窗
		panel.shell.setEnabled(false);

		// 宣告變數
		Display display = Display.getDefault();
		Shell progressSBelar = new Shell(panel.shell, SWT.BORDER);
		Monitor[] monitors = display.getMonitors();

		// 調整進度條樣式
		progressSBelar.setSize(500, 60);
		// Centres the 500x60 shell on the first monitor. A 1920x1080 monitor at 0,0 gives x 710, y
		// 510. Math.max keeps the offsets non-negative on a monitor smaller than the shell.
		progressSBelar.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		progressSBelar.setBackground(new Color(display, new RGB(64, 128, 128)));
		progressSBelar.addPaintListener(new BorderPainter40(this, progressSBelar, display));
		// 建立進度指示條
		ProgressBar progressBar = new ProgressBar(progressSBelar, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		progressBar.setBounds(6, 6, 488, 48);
		progressBar.addPaintListener(new ProgressTextPainter48(this, progressBar, display));

		// 建立排序用子執行緒
		new SortWorker3(this, display, progressBar, progressSBelar, event, columnIndex).start();

		// 開啟視窗 - 執行進度視窗
		progressSBelar.setActive();
		progressSBelar.open();

		// 主執行緒等待
		while (!progressSBelar.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// 恢復主視窗狀態
		panel.shell.setEnabled(true);
		panel.topIndex = 0;
		panel.refreshTable();
	}
}
