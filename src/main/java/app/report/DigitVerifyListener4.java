/*
 * Vetoes any text insertion that is not a substring of the allowed characters.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitVerifyListener4 implements VerifyListener {

	DigitVerifyListener4(TableMouseListener listener) {
	}

	@Override
	public final void verifyText(final VerifyEvent e) {

		final String chars = "0123456789-";

		// Deletions pass, since empty text matches at 0. A paste of "12" passes, but "13" does
		// not.
		if (chars.indexOf(e.text) < 0) {
			e.doit = false;
			return;
		}
	}
}
