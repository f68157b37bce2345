/*
 * Vetoes edits whose inserted text is not a substring of 0123456789-, while deletions insert an
 * empty string, which matches at 0 and passes.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitVerifier implements VerifyListener {
	DigitVerifier(CellEditListener11 anOwner) {
	}
	
	@Override
	public final void verifyText(VerifyEvent event) {
		if ("0123456789-".indexOf(event.text) < 0) {
			event.doit = false;
			return;
		}
		
		return;
	}
}
