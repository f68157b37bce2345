/*
 * Cancels the year dialog by emptying the saved year, so the next dialog opens on
 * DataUtil.getRocYear(), and closing the shell, which ends its event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class YearCancelListener2 extends SelectionAdapter {
	private YearDialog dialog;

	YearCancelListener2(YearDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.queryResults.yearValue = "";
		dialog.shell.close();
	}
}
