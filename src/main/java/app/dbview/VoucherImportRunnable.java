/*
 * Runs the receipt-page build on the UI thread with a progress bar, then sets the bar to 100,
 * disposes it and closes its shell.
 */
package app.dbview;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class VoucherImportRunnable implements Runnable {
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

	VoucherImportRunnable(VoucherImportThread thread, ProgressBar progressBar, Shell shell, String dataA, String dataB,
			Vector rows, int amount, int quantity, int limit, int offset, int rowCount, int mode) {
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
		// If the bar is already disposed, the shell is closed and ShopDataUpdater is never called.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		// All the import arguments pass through unchanged, and the bar is handed over so
		// buildReceiptPages can update it while it runs.
		ShopDataUpdater.buildReceiptPages(dataA, dataB, rows, amount, quantity, limit, offset, rowCount, mode, progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}
