/*
 * Clears the check mark on every row of the picker dialog's table when its control is selected.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UncheckAllAction2 extends SelectionAdapter {
	private RecordPickerDialog dialog;

	UncheckAllAction2(RecordPickerDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent se) {
		// The item array is fetched again on each pass, and rows that are already unchecked simply
		// stay unchecked.
		for (int i = 0; i < dialog.table.getItemCount(); i++)
			dialog.table.getItems()[i].setChecked(false);

	}
}
