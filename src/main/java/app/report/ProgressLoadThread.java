/*
 * Runs queryRecords on the UI thread via syncExec, so this thread waits until the records are
 * loaded and the progress shell is closed.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/* 背景讀取銀行明細紀錄：查詢在使用者介面執行緒中進行，完成後關閉進度視窗 */
final class ProgressLoadThread extends Thread {
	BankDetailWindow owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;

	ProgressLoadThread(BankDetailWindow owner, Display display, ProgressBar bar, Shell shell) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
	}

	public final void run() {
		display.syncExec(new Runnable() {
			public void run() {
				// A bar already disposed means the progress window is gone; the shell is closed
				// without querying.
				if (bar.isDisposed()) {
					shell.close();
					return;
				}
				bar.setSelection(0);
				owner.records = owner.queryRecords(bar);
				bar.setSelection(100);
				bar.dispose();
				shell.close();
			}
		});
	}
}
