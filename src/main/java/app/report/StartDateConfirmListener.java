/*
 * Confirm handler for a single-date input dialog. It stores the text as the start date in
 * Bootstrap.queryResults.type and closes the dialog only when the text has ten characters and
 * DataUtil.isValidDate accepts it; otherwise the dialog stays open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StartDateConfirmListener extends SelectionAdapter {
	private DateInputDialog dialog;

	StartDateConfirmListener(DateInputDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent e) {
		if(dialog.dateText.getText().length()==10 && DataUtil.isValidDate(dialog.dateText.getText())){
			Bootstrap.queryResults.type = dialog.dateText.getText();
			dialog.shell.close();
		}
	}
}
