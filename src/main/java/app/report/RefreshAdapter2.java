/*
 * Shows help through showHelp on the main shell, then calls refreshSummaryTable; summaryRows is
 * not reloaded here.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshAdapter2 extends SelectionAdapter {
	private ShiftReportWindow2 window;
	RefreshAdapter2(ShiftReportWindow2 window) {
		this.window = window;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		ShiftReportWindow2.showHelp(window.mainShell);
		window.refreshSummaryTable();
	}
}
