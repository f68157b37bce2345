/*
 * Filters single keystrokes in a cell editor by field name. "qty" takes digits and a dot, "price"
 * also takes a minus sign, and any other field takes every character, since its accept list stays
 * empty.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener5 implements VerifyListener {

	private final String kind;
	
	NumericVerifyListener5(CellEditListener14 owner, String kind) {
		this.kind = kind;
	}
	
	public final void verifyText(VerifyEvent e) {
		//accept characters
		String acceptChars = "";
		if (e.text.length()==1) {
	
			if (kind.equals("qty")) {
				acceptChars = "0123456789.";
			} else if (kind.equals("price")) {
				acceptChars = "-0123456789.";
			}
			if (acceptChars.length() > 0 && acceptChars.indexOf(e.text) < 0) {
				e.doit = false;
				return;
			}
		}
	}
}
