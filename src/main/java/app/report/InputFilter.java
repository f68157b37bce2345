/*
 * Screens keystrokes typed into a cell editor by the filter code taken from the column definition,
 * either changing the case of letters or rejecting characters outside an allowed set.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputFilter implements VerifyListener {
	private final String filterType;

	InputFilter(CellClickListener12 listener, String filterType) {
		this.filterType = filterType;
	}

	public final void verifyText(VerifyEvent event) {
		// Only single-character inserts are checked; multi-character pastes and deletions, which
		// carry empty text, pass through unchanged.
		if (event.text.length() == 1) {
			if (this.filterType.equals("u")) {
				event.text = event.text.toUpperCase();
			} else if (this.filterType.equals("l")) {
				event.text = event.text.toLowerCase();
			} else if (this.filterType.equals("i")) {
				if ("0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (this.filterType.equals("d")) {
				if ("0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (this.filterType.equals("I")) {
				if ("-0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (this.filterType.equals("D")) {
				if ("-0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if ((this.filterType.equals("t"))
					&& ("0123456789:".indexOf(event.text) < 0)) {
				event.doit = false;
			}
		}
	}
}
