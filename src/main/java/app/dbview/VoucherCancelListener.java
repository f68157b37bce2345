/*
 * Closes the owner's window directly, so nothing typed in its voucher fields reaches the save
 * routine.
 */
package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 取消: closes the window without saving.
 */
final class VoucherCancelListener extends SelectionAdapter {
	private VoucherEntryWindow owner;

	VoucherCancelListener(VoucherEntryWindow owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		this.owner.window.close();
	}
}
