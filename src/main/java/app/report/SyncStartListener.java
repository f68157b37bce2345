/*
 * On selection, builds an IdInputDialog on the window's shell with an empty string and runs it on
 * a new thread, so the event handler returns at once.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SyncStartListener extends SelectionAdapter {
	private AttendanceWindow panel;
	
	/** Constructor
	 * @param attendanceWindow */
	SyncStartListener(final AttendanceWindow attendanceWindow) {
		
		this.panel = attendanceWindow;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(final SelectionEvent e) {
	
		Runnable sync = new IdInputDialog(panel.shell, "");
		new Thread(sync).start();
	}
}
