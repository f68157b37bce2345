/*
 * Allows only digits in single-character edits of the year-month field. Typing "-" gives indexOf
 * -1 and cancels the insert, while deletions and multi-character pastes pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class YearVerifyListener implements VerifyListener {
	YearVerifyListener(YearMonthDialog dialog) {
	}

	public final void verifyText(VerifyEvent event) {
		if (!(event.text.length() == 1)) {
			return;
		}
		String valid = "0123456789";
		if (valid.indexOf(event.text) < 0) {
			event.doit = false;// 清除按鍵
			return;
		}
	}
}
