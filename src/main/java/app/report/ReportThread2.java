/*
 * Background thread whose only work is passing a ReportRunnable2 to the display with syncExec, so
 * report generation runs on the UI thread while this thread waits for it to return.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportThread2 extends Thread
{
    ReportProgressDialog2 dialog;
    private final ProgressBar bar;
    private final String path;
    private final int id;
    private final String[] rows;
    
    ReportThread2(final ReportProgressDialog2 _dialog,final ProgressBar _bar,final String _path,final int _id,final String[] _rows) {
        super();
        this.dialog = _dialog;
        this.bar = _bar;
        this.path = _path;
        this.id = _id;
        this.rows = _rows;
    }

    @Override
	public final void run() {
        this.dialog.display.syncExec(new ReportRunnable2(this, this.bar, this.path, this.id, this.rows));
    }
}
