/*
 * OK handler for MonthInputDialog2: it stores the month field's text in the shared remark result
 * without checking its length, then closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MonthConfirmListener extends SelectionAdapter {
	private MonthInputDialog2 dialog;

	MonthConfirmListener(MonthInputDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.queryResults.remark=dialog.monthText.getText();
		dialog.shell.close();
	}
}
