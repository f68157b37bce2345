/*
 * Rejects a single typed character unless it is a digit or a slash. Longer insertions, such as
 * pastes, and deletions pass without a check.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/** 只允許輸入數字與斜線 */
final class DigitsOnlyVerifyListener implements VerifyListener {

	DigitsOnlyVerifyListener(DateRangeDialog owner) {}
	
	public final void verifyText(VerifyEvent e) {
		if(e.text.length() == 1 && "0123456789/".indexOf(e.text) < 0)
			e.doit = false;
	}
}
