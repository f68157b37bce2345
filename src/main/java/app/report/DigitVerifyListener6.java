/*
 * Uppercases every inserted text and, for the one Text given at construction, rejects a single
 * typed character that is not a digit.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class DigitVerifyListener6
implements VerifyListener {
	private final Text digitText;
	
	DigitVerifyListener6(CellEditListener9 cellEditListener9, Text text) {
		this.digitText = text;
	}

	public final void verifyText(VerifyEvent verifyEvent) {
		Text text = (Text)verifyEvent.widget;
		verifyEvent.text = verifyEvent.text.toUpperCase();
		if(text == this.digitText) {
			// Only one-character insertions are checked; a paste of several characters such as
			// "12a" is accepted as is.
			if(verifyEvent.text.length() == 1) {
				if("0123456789".indexOf(verifyEvent.text) < 0 ) {
					verifyEvent.doit = false;
					return;
				}
			}
		}
	}
}
