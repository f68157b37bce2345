package app.dbview;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Voucher numbers take letters and digits only; letters are stored in upper case.
 */
final class VoucherVerifyListener implements VerifyListener {
	VoucherVerifyListener(VoucherEntryWindow owner) {
	}

	public final void verifyText(VerifyEvent event) {
		for (int i = 0; i < event.text.length(); i++) {
			// Only ASCII letters and digits pass; anything above 'z' is rejected even if Unicode
			// calls it a letter.
			if (!Character.isLetterOrDigit(event.text.charAt(i)) || event.text.charAt(i) > 'z') {
				// One bad character rejects the whole insertion, such as a paste.
				event.doit = false;
				return;
			}
		}
		event.text = event.text.toUpperCase();
	}
}
