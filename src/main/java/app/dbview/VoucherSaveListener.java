package app.dbview;

import app.dialog.MessageBox2;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 確認存檔: saves every voucher number typed, each at the window's amount and class, then closes the
 * window; on a failed save the window stays open.
 */
final class VoucherSaveListener extends SelectionAdapter {
	private VoucherEntryWindow owner;
	private final int amount;
	private final String className;

	VoucherSaveListener(VoucherEntryWindow owner, int amount, String className) {
		this.owner = owner;
		this.amount = amount;
		this.className = className;
	}

	public final void widgetSelected(SelectionEvent event) {
		Vector voucherIds = new Vector();
		for (int i = 0; i < this.owner.codeTexts.length; i++) {
			String id = this.owner.codeTexts[i].getText().trim();
			// Blank fields are skipped, and a number typed twice is kept once, in the order first
			// seen.
			if (id.length() > 0 && !voucherIds.contains(id)) {
				voucherIds.addElement(id);
			}
		}
		// With nothing typed nothing is saved and the window stays open at the first field.
		if (voucherIds.size() == 0) {
			MessageBox2.showMessage(this.owner.window, "沒有輸入抵用券券號", true);
			this.owner.codeTexts[0].setFocus();
			return;
		}
		// All numbers go in one call, each with the same class and amount.
		if (!VoucherEntryWindow.saveVouchers(this.className, this.amount, voucherIds)) {
			MessageBox2.showMessage(this.owner.window, "存檔失敗!!", true);
			return;
		}
		this.owner.window.close();
	}
}
