/*
 * Rejects any single typed character other than a digit or minus sign in the dialog's quantity
 * fields; pastes and deletions pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitInputFilter
implements VerifyListener {
	DigitInputFilter(QuantityDialog quantityDialog) {
		super();
	}

	@Override
	public final void verifyText(final VerifyEvent verifyEvent) {
		if (verifyEvent.text.length() == 1 && !"-0123456789".contains(verifyEvent.text)) {
			verifyEvent.doit = false;
		}
	}
}
