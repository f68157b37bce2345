/*
 * Filters each keystroke in one condition text box by its mode string, changing its case or
 * rejecting the character by setting doit to false.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * 條件欄輸入限制
 */

final class ConditionVerifyListener implements VerifyListener {

	private final String mode;

	ConditionVerifyListener(ConditionInputDialog parent, String mode) {
		this.mode = mode;
	}

	public final void verifyText(VerifyEvent e) {

		// Only single-character inserts are checked; deletions, which carry empty text, and pasted
		// strings pass unchanged, as does all input when mode is empty.
		if (e.text.length() == 1 && mode.length() > 0) {

			if (mode.equals("upper") || mode.equals("u")) // 轉為大寫
				e.text = e.text.toUpperCase();
			else if (mode.equals("lower") || mode.equals("l")) // 轉為小寫
				e.text = e.text.toLowerCase();
			else if (mode.equals("i")) { // 僅限正整數
				String charSpace = "0123456789";
				if (charSpace.indexOf(e.text) < 0)
					e.doit = false;
			} else if (mode.equals("I")) { // 僅限整數
				String charSpace = "-0123456789";
				if (charSpace.indexOf(e.text) < 0)
					e.doit = false;
			} else if (mode.equals("d")) { // 僅限正實數
				String charSpace = "0123456789.";
				if (charSpace.indexOf(e.text) < 0)
					e.doit = false;
			} else if (mode.equals("D")) { // 僅限實數
				String charSpace = "-0123456789.";
				if (charSpace.indexOf(e.text) < 0)
					e.doit = false;
			} else if (!mode.contains(e.text)) // 僅限 mode 內所列字元
				e.doit = false;
		}
	}

}
