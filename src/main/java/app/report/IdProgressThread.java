/*
 * Thread that keeps the print arguments given to its constructor and forwards them to an
 * IdProgressRunnable through Display.syncExec.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class IdProgressThread extends Thread {
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final int printType;
	private final String pdfPath;
	private final String stationId;
	private final String month;
	private final String id;
	private final int mode;
	private final int slipCount;

	IdProgressThread(Display display, ProgressBar bar, Shell shell, int printType, String pdfPath, String stationId, String month,
			String id, int mode, int slipCount) {
		this.display = display;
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
		// syncExec runs the work on the UI thread and waits for it. Starting this thread therefore
		// gives no parallel work; the SalaryReport calls and bar updates all happen on the UI
		// thread.
		this.display.syncExec(new IdProgressRunnable(this, this.bar, this.shell, this.printType, this.pdfPath, this.stationId,
				this.month, this.id, this.mode, this.slipCount));
	}
}
