/*
 * Runs on the UI thread to produce payslips while a progress bar shows the work. Print type 1
 * builds a payslip document at pdfPath, and any other value prints salary slips. Afterwards the
 * bar is set to full, disposed and its shell closed.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class IdProgressRunnable implements Runnable {
	private final ProgressBar bar;
	private final Shell shell;
	private final int printType;
	private final String pdfPath;
	private final String stationId;
	private final String month;
	private final String id;
	private final int mode;
	private final int slipCount;

	IdProgressRunnable(IdProgressThread thread, ProgressBar bar, Shell shell, int printType, String pdfPath, String stationId,
			String month, String id, int mode, int slipCount) {
		this.bar = bar;
		this.shell = shell;
		this.printType = printType;
		this.pdfPath = pdfPath;
		this.stationId = stationId;
		this.month = month;
		this.id = id;
		this.mode = mode;
		this.slipCount = slipCount;
	}

	@Override
	public final void run() {
		// If the bar was disposed before this runs, nothing is produced and the shell is just
		// closed.
		if (this.bar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.bar.setSelection(0);
		// slipCount is used only on the document branch. The print branch takes station, month,
		// id, mode and bar.
		if (this.printType == 1) {
			SalaryReport.buildPayslipDocument(this.pdfPath, this.stationId, this.month, this.id, this.mode,
					this.slipCount, this.bar);
		} else {
			SalaryReport.printSalarySlips(this.stationId, this.month, this.id, this.mode, this.bar);
		}
		this.bar.setSelection(100);
		this.bar.dispose();
		this.shell.close();
	}
}
