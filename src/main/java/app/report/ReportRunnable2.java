/*
 * Runs the report on the display thread. If the bar is already disposed it only closes the dialog
 * shell. Otherwise it generates the report, fills the bar to 100, disposes the bar and closes the
 * shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportRunnable2 implements Runnable
{    
	private ReportThread2 thread;
    private final ProgressBar bar;
    private final String path;
    private final int id;
    private final String[] rows;
    
    ReportRunnable2(final ReportThread2 _thread,final ProgressBar _bar,final String _path,final int _id,final String[] _rows) {
        super();
        this.thread = _thread;
        this.bar = _bar;
        this.path = _path;
        this.id = _id;
        this.rows = _rows;
    }
    
    @Override
	public final void run() {
        if (this.bar.isDisposed()) {
        	this.thread.dialog.shell.close();
            return;
        }
        this.bar.setSelection(1);
        ReportProgressDialog2.generateReport(path,id,rows,bar);
        this.bar.setSelection(100);
        this.bar.dispose();
        this.thread.dialog.shell.close();
    }

}
