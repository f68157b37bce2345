/*
 * On selection, closes the shell held in the static field FixReportWindow.window.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseListener3 extends SelectionAdapter {

	CloseListener3(FixReportWindow window) {
	    super();
	}

	public final void widgetSelected(SelectionEvent e) {
	    FixReportWindow.window.close();
	}

}
