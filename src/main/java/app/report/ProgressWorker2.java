/*
 * Background thread started by the dialog whose only work is handing a ProgressUpdater2 to the
 * display with syncExec, so the update runs on the UI thread while this thread waits for it to
 * finish.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressWorker2 extends Thread {

	VacuumProgressDialog owner;			
	private final ProgressBar bar;
	private final int id;
	private final String[] para;
	
	ProgressWorker2 (final VacuumProgressDialog owner, final ProgressBar bar, final int id, final String[] para) {
		this.owner = owner;
		this.bar = bar;
		this.id = id;
		this.para = para;
	}

	@Override
	public final void run() {
		owner.display.syncExec(new ProgressUpdater2(this, bar, id, para));
	}

}
