/*
 * Filters typed text by a format string: "upper" or "lower" changes the case of the typed
 * character, and any other non-empty format lists the allowed characters, so "0123456789" rejects
 * a letter.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputFormatVerifier  implements VerifyListener {
	private final String format;

	InputFormatVerifier(IdInputDialog idInputDialog, String inputFormat) {
		this.format = inputFormat;
	} 
	
	public final void verifyText(VerifyEvent event){
		// Only single-character insertions are checked; pastes of several characters and
		// deletions, whose text is empty, pass unchanged.
		if ((event.text.length() == 1) && (this.format.length() > 0)) {
			if (this.format.equals("upper")) {
				event.text = event.text.toUpperCase();
			} else if (this.format.equals("lower")) {
				event.text = event.text.toLowerCase();
			} else if (!this.format.contains(event.text)) {
				event.doit = false;
			}
		}
	}
}
