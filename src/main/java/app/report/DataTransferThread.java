/*
 * Background thread whose only work is to run a DataTransferRunnable synchronously on the owner's
 * display, so the transfer executes on the UI thread while this thread waits for it.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;

final class DataTransferThread extends Thread {
	ProgressDialog5 owner;
	private final ProgressBar progressBar;
	private final String direction;
	private final Vector rows;

	DataTransferThread(ProgressDialog5 owner, ProgressBar progressBar, String direction,
			Vector rows) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.direction = direction;
		this.rows = rows;
	}

	@Override
	public final void run() {
		this.owner.display.syncExec(new DataTransferRunnable(this,
				this.progressBar, this.direction, this.rows));
	}
}
