/*
 * Rejects a text change only when it inserts exactly one character that is not a digit 0-9; empty
 * and multi-character changes pass.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitsOnlyVerifyListener4 implements VerifyListener {
	DigitsOnlyVerifyListener4(PointVoidDialog owner) {

	}

	public final void verifyText(VerifyEvent e) {

		if (e.text.length() == 1 && !"0123456789".contains(e.text))
			e.doit = false;
	}
}
