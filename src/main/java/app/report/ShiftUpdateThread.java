/*
 * A thread whose run passes a ShiftInsertTask to display.syncExec. The inserts and the shift query
 * therefore run on the UI thread, and this thread waits until they finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ShiftUpdateThread extends Thread {
	// UI宣告==================================================================
	ShiftEntryWindow owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final String period;
	
	ShiftUpdateThread(ShiftEntryWindow owner, Display display, ProgressBar progressBar, Shell shell, String period) {
        super();
        this.owner = owner;
        this.display=display;
        this.progressBar=progressBar;
        this.shell=shell;
        this.period=period;
        }    

	// Thread事件-----------------------------------------------------------------------------------------
	@Override
	public final void run() {    
		//=== display thread ===
		this.display.syncExec(new ShiftInsertTask(this, progressBar, shell, period));
    }
	

		
}
