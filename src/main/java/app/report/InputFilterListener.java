/*
 * Rewrites or rejects each single typed character according to a mode code. Codes u and l change
 * case. Codes i, d, I, D and t reject characters outside their allowed sets. Any other code lets
 * input through.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputFilterListener implements VerifyListener {
	private final String mode;

	InputFilterListener(CellClickListener9 owner, String type) {
		this.mode = type;
	}

	public final void verifyText(VerifyEvent event) {
		// Pastes and deletions, whose text is not exactly one character long, pass unfiltered.
		if (event.text.length() == 1)
			if (this.mode.equals("u"))
				event.text = event.text.toUpperCase();
			else if (this.mode.equals("l"))
				event.text = event.text.toLowerCase();
			else if (this.mode.equals("i")) {
				if ("0123456789".indexOf(event.text) < 0)
					event.doit = false;
			} else if (this.mode.equals("d")) {
				if ("0123456789.".indexOf(event.text) < 0)
					event.doit = false;
			} else if (this.mode.equals("I")) {
				if ("-0123456789".indexOf(event.text) < 0)
					event.doit = false;
			} else if (this.mode.equals("D")) {
				if ("-0123456789.".indexOf(event.text) < 0)
					event.doit = false;
			} else if ((this.mode.equals("t")) && ("0123456789:".indexOf(event.text) < 0))
				event.doit = false;
	}
}
