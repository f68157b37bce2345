/*
 * Background thread whose only work is to pass its display, bar, shell and range arguments to a
 * ProgressUpdateRunnable2 and run it with syncExec.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressUpdateThread5 extends Thread {
	
	private final Display display ;
	private final ProgressBar bar ;
	private final Shell shell ;
	private final String rangeStart ;
	private final String rangeEnd ;
	private final String source ;
	private final String filter ;

	ProgressUpdateThread5(Display display,ProgressBar bar,Shell shell,final String rangeStart,final String rangeEnd,final String source,final String filter) {
		this.display = display ;	
		this.bar = bar ;
		this.shell = shell ;
		this.rangeStart = rangeStart ;
		this.rangeEnd = rangeEnd ;
		this.source = source ;
		this.filter = filter ;
	}

	@Override
	public void run() {
		// syncExec blocks this thread until the runnable finishes, and the runnable, including the
		// renumbering call, executes on the display's UI thread.
		display.syncExec(new ProgressUpdateRunnable2 (this,this.bar,this.shell,this.rangeStart,this.rangeEnd,this.source,this.filter));
	}
}
