/*
 * Filters typing in a cell editor by the column's mask letter. "u" and "l" change a character's
 * case. "i", "d", "I", "D" and "t" accept only digits, plus '.', '-' or ':' as each case lists.
 * Any other mask accepts every character.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputMaskListener implements VerifyListener {
	private final String mode;

	InputMaskListener(CellClickListener3 cellClickListener, String inputMask) {
		mode = inputMask;
	}

	public final void verifyText(VerifyEvent event) {
		// Only single-character insertions are checked, so multi-character text such as a paste,
		// and deletions, whose text is empty, pass through unchanged.
		if (event.text.length() == 1) {
			if (mode.equals("u")) {
				event.text = event.text.toUpperCase();
			} else if (mode.equals("l")) {
				event.text = event.text.toLowerCase();
			} else if (mode.equals("i")) {
				if ("0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (mode.equals("d")) {
				if ("0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (mode.equals("I")) {
				if ("-0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (mode.equals("D")) {
				if ("-0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (mode.equals("t")) {
				if ("0123456789:".indexOf(event.text) < 0) {
					event.doit = false;
				}
			}
		}
	}
}
