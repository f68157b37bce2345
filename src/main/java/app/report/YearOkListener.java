/*
 * Accepts a three-character year only if appending "0101" gives a seven-character date that
 * DataUtil.isValidDate approves. It then stores the year and closes the shell; otherwise the
 * dialog stays open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class YearOkListener extends SelectionAdapter {
	private YearDialog dialog;

	YearOkListener(YearDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (dialog.yearText.getText().length() == 3
				&& DataUtil.isValidDate(dialog.yearText.getText()+"0101")) {
			Bootstrap.queryResults.yearValue = dialog.yearText.getText();
			dialog.shell.close();
		}
	}
}
