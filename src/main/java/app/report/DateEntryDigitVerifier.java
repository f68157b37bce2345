/*
 * Filters the date field. A one-character insertion outside 0-9 is cancelled by setting doit to
 * false. Deletions, which carry empty text, and longer insertions such as a paste pass through
 * unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class DateEntryDigitVerifier implements VerifyListener { // 日期欄位逐字輸入時只接受數字

	private DateEntryDialog ded;

	DateEntryDigitVerifier(DateEntryDialog ded) {
		this.ded = ded;
	}

	@Override
	public final void verifyText(VerifyEvent e) {
		Text currentText = (Text) e.widget;

		if (e.text.length() != 1) {
			return;
		}
		if (currentText == ded.dateText) {
			if ("0123456789".indexOf(e.text) < 0) {
				e.doit = false;
			}
		}
	}
}
