/*
 * Only single-character insertions are checked: a non-digit is refused, while deletions and longer
 * inserts go through.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitVerifyListener3 implements VerifyListener {
	DigitVerifyListener3(DateRangeDialog4 dialog) {
	}

	public final void verifyText(VerifyEvent event) {
		if (event.text.length() == 1) {
			if ("0123456789".indexOf(event.text) < 0) {
				event.doit = false;
				return;
			}
		}
	}
}
