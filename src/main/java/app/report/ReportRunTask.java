/*
 * Runs the report on the calling worker thread and sends bar and shell changes to the dialog's
 * display with syncExec. If the bar is already disposed, it only closes the shell. Otherwise it
 * finishes by setting the bar to 100, disposing it and closing the shell, which lets the dialog's
 * event loop end.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportRunTask implements Runnable {
	private ReportRunThread owner;
	private final ProgressBar progressBar;
	private final String filePath;
	private final int reportType;
	private final String[] parameters;

	ReportRunTask(ReportRunThread owner, ProgressBar progressBar, String filePath, int reportType, String[] parameters) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.filePath = filePath;
		this.reportType = reportType;
		this.parameters = parameters;
	}

	@Override
	public final void run() {
		if (progressBar.isDisposed()) {
			owner.owner.display.syncExec(() -> owner.owner.shell.close());
			return;
		}
		owner.owner.display.syncExec(() -> progressBar.setSelection(1));
		ReportProgressDialog6.generateReport(filePath, reportType, parameters, progressBar);
		owner.owner.display.syncExec(() -> {
			progressBar.setSelection(100);
			progressBar.dispose();
			owner.owner.shell.close();
		});
	}
}
