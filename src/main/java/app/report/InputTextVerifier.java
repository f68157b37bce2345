/*
 * Filters single-character edits in a cell editor by the rule letter from the column definition.
 * Rules u and l convert case; i, d, I, D and t reject characters outside their digit sets; any
 * other rule accepts everything.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputTextVerifier implements VerifyListener {
	private final String rule;

	InputTextVerifier(CellEditListener owner, String rule) {
		this.rule = rule;
	}

	public final void verifyText(VerifyEvent event) {
		// Only one-character insertions are checked, so pastes and deletions pass unfiltered. The
		// sign and point are allowed at any position, so "1-2" can still be typed under rule I.
		if (event.text.length() == 1) {
			// 自動轉大寫
			if (this.rule.equals("u")) {
				event.text = event.text.toUpperCase();
				return;
			}
			// 自動轉小寫
			if (this.rule.equals("l")) {
				event.text = event.text.toLowerCase();
				return;
			}
			// 僅能輸入從0~9的整數
			if (this.rule.equals("i")) {
				if ("0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (this.rule.equals("d")) {
				// 輸入浮點數，0~9 "."
				if ("0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (this.rule.equals("I")) {
				// 輸入帶負號的整數 -0~9
				if ("-0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (this.rule.equals("D")) {
				// 輸入帶負號的浮點數 -0~9 "."
				if ("-0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (this.rule.equals("t")) {
				// 輸入時, 0~9 ":" 不允許輸入空白
				if ("0123456789:".indexOf(event.text) < 0) {
					event.doit = false;
				}
			}
		}
	}
}
