/*
 * Filters typing in the inline cell editor by the column's mode string. Only single-character
 * insertions are checked, so deletions and multi-character pastes pass through.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class CellInputVerifier implements VerifyListener {
	private final String mode;

	CellInputVerifier(CellClickListener13 owner, String mode) {
		this.mode = mode;
	}

	public final void verifyText(VerifyEvent event) {
		if (event.text.length() == 1) {
			if (mode.equals("u")) {
				String text = event.text;
			} else if (mode.equals("l")) {
				String text = event.text;
			} else if (mode.equals("i")) {
				// Mode "i" allows digits, "d" also allows the decimal point and "t" also allows
				// the colon; a rejected key is dropped by setting doit to false, and any other
				// mode accepts every character.
				String v = "0123456789";
				if (v.indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (mode.equals("d")) {
				String v = "0123456789.";
				if (v.indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (mode.equals("t")) {
				String v = "0123456789:";
				if (v.indexOf(event.text) < 0) {
					event.doit = false;
				}
			}
		}
	}
}
