/*
 * Filters one-character insertions by a format code. "u" and "l" change case, "i" allows digits,
 * "d" allows digits and a dot, "I" and "D" add a minus sign to those, and "t" allows digits and a
 * colon. Any other code, and any multi-character insertion, passes unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputFormatVerifier2 implements VerifyListener {
	private final String format;
	
	InputFormatVerifier2(CellEditListener8 cellEditListener8, String s) {
		this.format = s;
	}

	public final void verifyText(VerifyEvent verifyEvent) {
		if(verifyEvent.text.length() == 1) {
			if(this.format.equals("u")) {
				verifyEvent.text = verifyEvent.text.toUpperCase();
			} else if(this.format.equals("l")) {
				verifyEvent.text = verifyEvent.text.toLowerCase();
			} else if(this.format.equals("i")) {
				// indexOf on the whole typed string works here because that string is exactly one
				// character long.
				if("0123456789".indexOf(verifyEvent.text) < 0) {
					verifyEvent.doit = false;
				}
			} else if(this.format.equals("d")) {
				if("0123456789.".indexOf(verifyEvent.text) < 0) {
					verifyEvent.doit = false;
				}
			} else if(this.format.equals("I")) {
				if("-0123456789".indexOf(verifyEvent.text) < 0) {
					verifyEvent.doit = false;
				}
			} else if(this.format.equals("D")) {
				if("-0123456789.".indexOf(verifyEvent.text) < 0) {
					verifyEvent.doit = false;
				}
			} else if(this.format.equals("t") && "0123456789:".indexOf(verifyEvent.text) < 0) {
				verifyEvent.doit = false;
			}
		}
	}
}
