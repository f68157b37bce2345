package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmRangeListener2 extends SelectionAdapter {

	private DateRangeDialog2 dialog;

	ConfirmRangeListener2(final DateRangeDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(final SelectionEvent event) {
		// Both fields must hold exactly 7 characters and pass DataUtil.isValidDate; otherwise the
		// click does nothing and the dialog stays open.
		if (dialog.startText.getText().length() == 7 && dialog.endText.getText().length() == 7 && DataUtil.isValidDate(dialog.startText.getText()) && DataUtil.isValidDate(dialog.endText.getText())) {
			// The start goes into category and the end into description of the shared store.
			Bootstrap.queryResults.category = dialog.startText.getText();
			Bootstrap.queryResults.description = dialog.endText.getText();
			dialog.shell.close();
		}
	}
}
