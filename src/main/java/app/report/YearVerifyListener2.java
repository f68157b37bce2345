/*
 * Refuses a single inserted character unless it is a digit 0 to 9; deletions and longer inserts
 * pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class YearVerifyListener2 implements VerifyListener {
	YearVerifyListener2(YearDialog dialog) {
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
