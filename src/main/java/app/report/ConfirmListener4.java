/*
 * Confirm button of ItemPickerDialog: it stores the first-column text of the selected row in
 * Bootstrap.queryResults.filterEnd and closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * 確認鈕
 */
final class ConfirmListener4 extends SelectionAdapter {
	
	private ItemPickerDialog owner;

	ConfirmListener4(ItemPickerDialog owner) {
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		TableItem[] selection = owner.table.getSelection();
		// With no row selected the click does nothing and the dialog stays open. The table is
		// single-selection, so only index 0 is ever read.
		if (selection.length > 0) {
			Bootstrap.queryResults.filterEnd = selection[0].getText(0);
			owner.shell.close();
		}
	}
}
