/*
 * Cancel handler for YearMonthDialog: it clears the shared beginValue result, not remark, then
 * closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class YearCancelListener extends SelectionAdapter {
	private YearMonthDialog dialog;

	YearCancelListener(YearMonthDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {

		Bootstrap.queryResults.beginValue="";
		dialog.shell.close();
	}
}
