/*
 * Uppercases text typed one character at a time; pasted text of two or more characters, and
 * deletions, pass unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Force upper case
 */
final class UpperCaseVerifyListener2 implements VerifyListener {

	UpperCaseVerifyListener2(VoidWindow window) {

	}

	public final void verifyText(VerifyEvent e) {

		// only single typed characters
		if (e.text.length() == 1) {
			e.text = e.text.toUpperCase();
		}

	}
}
