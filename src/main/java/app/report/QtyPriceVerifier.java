/*
 * Restricts single-character input: qty accepts only digits and a minus sign, and price only
 * digits and a dot. Other fields, and pasted or deleted text of any other length, pass through
 * unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class QtyPriceVerifier implements VerifyListener {
	private final String key;
	
	QtyPriceVerifier(CellEditListener13 owner, String key) {
		this.key = key;
	}

	public final void verifyText(VerifyEvent e) {
		if(e.text.length() != 1) {
			return;
		}
		if(key.equals("qty")) {
			if("-0123456789".indexOf(e.text) < 0) {
				e.doit = false;
			}
			return;
		}
		else if(key.equals("price")) {
			if("0123456789.".indexOf(e.text) < 0) {
				e.doit = false;
			}
			return;
		}
	}	//function verifyText
}	//class QtyPriceVerifier
