package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class IdProgressRunnable implements Runnable {
	private final ProgressBar bar;
	private final Shell shell;
	private final int mode;
	private final String name;
	private final String first;
	private final String second;
	private final String id;
	private final int count;
	private final int flag;

	IdProgressRunnable(IdProgressThread thread, ProgressBar bar, Shell shell, int mode, String name, String first,
			String second, String id, int count, int flag) {
		this.bar = bar;
		this.shell = shell;
		this.mode = mode;
		this.name = name;
		this.first = first;
		this.second = second;
		this.id = id;
		this.count = count;
		this.flag = flag;
	}

	@Override
	public final void run() {
		// A disposed bar means the progress window went away before the job started, so the job is
		// skipped.
		if (this.bar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.bar.setSelection(0);
		if (this.mode == 1) {
			SalaryReport.buildPayslipDocument(this.name, this.first, this.second, this.id, this.count,
					this.flag, this.bar);
		} else {
			SalaryReport.printSalarySlips(this.first, this.second, this.id, this.count, this.bar);
		}
		// The bar is forced to 100 after the job, whatever progress the job itself reported. The
		// bar is then disposed before the shell is closed.
		this.bar.setSelection(100);
		this.bar.dispose();
		this.shell.close();
	}
}
