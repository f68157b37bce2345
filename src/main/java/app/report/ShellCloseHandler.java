/*
 * Acts only when Bootstrap.settings.dialogMode is above zero, setting checkCount to 2 and closing
 * all connections before exiting.
 */
package app.report;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class ShellCloseHandler extends ShellAdapter {

	ShellCloseHandler(AttendanceWindow window) {
	}

	public final void shellClosed(ShellEvent event){
		//關閉視窗時結束程式
		if (Bootstrap.settings.dialogMode > 0)
		{
			Bootstrap.settings.checkCount = 2;
			Bootstrap.closeAllConnections();
			System.exit(0);
		}
	}
}
