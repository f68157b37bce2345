/*
 * Filters single-character typing in a cell editor by mode. In mode u it upper-cases and in mode l
 * it lower-cases. Modes i, d, I, D and t reject any character outside digits plus, as each mode
 * allows, a point, a minus sign or a colon. Other modes pass everything through.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputVerifier2 implements VerifyListener {

	private final String mode;

	InputVerifier2(CellClickListener11 celleditlistener11, String s) {
		mode = s;
	}

	public final void verifyText(VerifyEvent event) {
		// Multi-character inserts such as pastes, and deletions with empty text, skip every check.
		if (event.text.length() == 1) {
			if (mode.equals("u")) {
				event.text = event.text.toUpperCase();
			} else if (mode.equals("l")) {
				event.text = event.text.toLowerCase();
			} else if (mode.equals("i")) {
				if ("0123456789".indexOf(event.text) < 0) {
					event.doit = false;
					return;
				}
			} else if (mode.equals("d")) {
				if ("0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
					return;
				}
			} else if (mode.equals("I")) {
				if ("-0123456789".indexOf(event.text) < 0) {
					event.doit = false;
					return;
				}
			} else if (mode.equals("D")) {
				if ("-0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
					return;
				}
			} else if (mode.equals("t") && "0123456789:".indexOf(event.text) < 0) {
				event.doit = false;
				return;
			}
		}
	}
}
