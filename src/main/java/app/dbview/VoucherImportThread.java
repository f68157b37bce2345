/*
 * Carries the receipt-page arguments from the caller to VoucherImportRunnable and hands that
 * runnable to display.syncExec, so the build runs on the SWT UI thread while this thread waits for
 * it.
 */
package app.dbview;

import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class VoucherImportThread extends Thread {
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final String dataA;
	private final String dataB;
	private final Vector rows;
	private final int amount;
	private final int quantity;
	private final int limit;
	private final int offset;
	private final int rowCount;
	private final int mode;

	VoucherImportThread(Display display, ProgressBar progressBar, Shell shell, String dataA, String dataB, Vector rows,
			int amount, int quantity, int limit, int offset, int rowCount, int mode) {
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.dataA = dataA;
		this.dataB = dataB;
		this.rows = rows;
		this.amount = amount;
		this.quantity = quantity;
		this.limit = limit;
		this.offset = offset;
		this.rowCount = rowCount;
		this.mode = mode;
	}

	@Override
	public final void run() {
		// syncExec returns only after the runnable finishes, so this thread ends once the progress
		// shell has been closed.
		display.syncExec(new VoucherImportRunnable(this, progressBar, shell, dataA, dataB, rows, amount, quantity, limit, offset, rowCount, mode));
	}
}
