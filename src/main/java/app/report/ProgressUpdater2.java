/*
 * Runs on the UI thread through syncExec: sets the bar to 1, runs the blocking vacuum wait that
 * moves the bar, sets it to 100, then disposes the bar and closes the dialog window, ending its
 * event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressUpdater2 implements Runnable {

	private ProgressWorker2 worker;
	private final ProgressBar bar;
	private final int id;
	private final String[] para;
	
	ProgressUpdater2 (final ProgressWorker2 worker, final ProgressBar bar, final int id, final String[] para) {
		this.worker = worker;
		this.bar = bar;
		this.id = id;
		this.para = para;
	}

	@Override
	public final void run() {
		
		// If the bar is already gone, only the window is closed and no vacuum request is made.
		if (bar.isDisposed()) {
			this.worker.owner.window.close();
			return;
		}
		
		bar.setSelection(1);
		VacuumProgressDialog.vacuumWithProgress(id, para, bar);
		bar.setSelection(100);
		
		bar.dispose();
		this.worker.owner.window.close();
		
	}

}
