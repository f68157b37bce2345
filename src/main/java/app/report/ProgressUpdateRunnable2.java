/*
 * Runs the renumbering job for a range, bracketed by progress bar updates. If the bar is already
 * disposed it only closes the shell; otherwise it resets the bar, calls
 * InvoiceSwapDialog.renumberInvoices with the bar, sets it to 100, disposes the bar and closes the
 * shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressUpdateRunnable2 implements Runnable {
	
	private final ProgressBar bar ;
	private final Shell shell ;
	private final String rangeStart ;
	private final String rangeEnd ;
	private final String source ;
	private final String filter ;

	ProgressUpdateRunnable2(ProgressUpdateThread5 thread,ProgressBar bar,Shell shell,final String rangeStart,final String rangeEnd,final String source,final String filter) {
		this.bar = bar ;
		this.shell = shell ;
		this.rangeStart = rangeStart ;
		this.rangeEnd = rangeEnd ;
		this.source = source ;
		this.filter = filter ;
	}

	@Override
	public void run() {
		if (this.bar.isDisposed()) {
			this.shell.close();
			return ;
		}
		 
		this.bar.setSelection(0) ;
		
		InvoiceSwapDialog.renumberInvoices(rangeStart, rangeEnd, this.source ,this.filter,bar);
		
		// 100%
		this.bar.setSelection(100) ;
		
		// 釋放 進度條
		this.bar.dispose();
		this.shell.close();
	}
}
