/*
 * Cancel handler for MonthInputDialog2: it clears the shared remark result, then closes the shell,
 * which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MonthCancelListener extends SelectionAdapter {
	private MonthInputDialog2 dialog;

	MonthCancelListener(MonthInputDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.queryResults.remark="";
		dialog.shell.close();
	}
}
