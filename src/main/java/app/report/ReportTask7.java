/*
 * Generates a report while driving a progress bar. If the bar is already disposed, it only closes
 * the owner's dialog shell. Otherwise it sets the bar to 1, runs
 * ReportProgressDialog7.generateReport, then sets 100, disposes the bar and closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportTask7 implements Runnable {
	private final ProgressBar bar;
	private ProgressDialogRunner owner;
	private final String title;
	private final int reportId;
	private final String args[];

	ReportTask7(ProgressDialogRunner dialog, ProgressBar bar, String title, int reportId, String args[]) {
		this.owner = dialog;
		this.bar = bar;
		this.title = title;
		this.reportId = reportId;
		this.args = args;
	}

	@Override
	public final void run() {
		// The disposed check comes first, since SWT throws when setSelection is called on a
		// disposed widget.
		if (bar.isDisposed()) {
			owner.dialog.shell.close();
			return;
		} else {
			bar.setSelection(1);
			ReportProgressDialog7.generateReport(title, reportId, args, bar);
			bar.setSelection(100);
			bar.dispose();
			owner.dialog.shell.close();
			return;
		}
	}
}
