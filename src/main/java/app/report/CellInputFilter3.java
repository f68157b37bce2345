/*
 * Filters characters typed into a cell editor according to a one-letter mode. Modes u and l fold
 * case. Modes i, d, I, D and t reject anything outside digits, digits and dot, minus and digits,
 * minus, digits and dot, or digits and colon.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class CellInputFilter3 implements VerifyListener {
	private final String mode;

	CellInputFilter3(TableClickListener22 listener, String input_mode) {
		this.mode = input_mode;
	}

	@Override
	public final void verifyText(VerifyEvent e) {
		// Only single-character insertions are checked, so multi-character pastes and deletions
		// (empty text) pass unchanged.
		if (e.text.length() == 1) {
			if (mode.equals("u")) {
				e.text = e.text.toUpperCase();
			} else if (mode.equals("l")) {
				e.text = e.text.toLowerCase();
			} else if (mode.equals("i")) {
				if ("0123456789".indexOf(e.text) < 0) {
					e.doit = false;
				}
			} else if (mode.equals("d")) {
				if ("0123456789.".indexOf(e.text) < 0) {
					e.doit = false;
				}
			} else if (mode.equals("I")) {
				if ("-0123456789".indexOf(e.text) < 0) {
					e.doit = false;
				}
			} else if (mode.equals("D")) {
				if ("-0123456789.".indexOf(e.text) < 0) {
					e.doit = false;
				}
			} else if (mode.equals("t")) {
				if ("0123456789:".indexOf(e.text) < 0) {
					e.doit = false;
				}
			}
		}

	}

}
