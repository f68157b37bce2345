/*
 * Limits single typed characters to digits and a dot in g_pnt and d_pnt editors; pasted or deleted
 * text and mile editors pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener3 implements VerifyListener {
	private final String kind;

	NumericVerifyListener3(CellClickListener5 owner, String kind) {
		this.kind = kind;
	}

	public final void verifyText(VerifyEvent e) {
		if (e.text.length() == 1 && (kind.equals("g_pnt") || kind.equals("d_pnt"))) {
			if ("0123456789.".indexOf(e.text) < 0) {
				e.doit = false;
				return;
			}
		}
	}

}
