package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class FileProgressRunnable implements Runnable {
	private final ProgressBar bar;
	private final Shell shell;
	private final Vector items;
	private final String first;
	private final String second;
	private final String third;

	FileProgressRunnable(FileProgressThread thread, ProgressBar bar, Shell shell, Vector items, String first,
			String second, String third) {
		this.bar = bar;
		this.shell = shell;
		this.items = items;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final void run() {
		if (this.bar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.bar.setSelection(0);
		// The result is stored in the static SalaryReport.results field, not returned.
		SalaryReport.results = SalaryReport.buildSalaryRecords(this.first, this.second, this.third, this.bar);
		this.bar.setSelection(100);
		this.bar.dispose();
		this.shell.close();
	}
}
