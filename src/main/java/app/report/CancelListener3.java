/*
 * Cancel button of ItemPickerDialog: it sets Bootstrap.queryResults.filterEnd to an empty string,
 * meaning nothing was picked, and closes the shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 取消按鈕
 */
final class CancelListener3 extends SelectionAdapter {
	
	private ItemPickerDialog owner;

	CancelListener3(ItemPickerDialog owner) {
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.queryResults.filterEnd = "";
		owner.shell.close();
	}
}
