/*
 * Filters single characters typed into the inline cell editor by column kind. qty cells accept
 * digits and a minus sign, price cells accept digits and a dot, and other kinds are not filtered.
 * Pastes of several characters and deletions, which carry empty text, pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class CellInputFilter4
implements VerifyListener {
	private final String kind;

	CellInputFilter4(final TableCellClickListener6 listener, final String kind) {
		super();
		this.kind = kind;
	}

	@Override
	public final void verifyText(final VerifyEvent verifyEvent) {
		if (verifyEvent.text.length() == 1) {
			String input = verifyEvent.text;
			if (this.kind.equals("qty")) {
				if ("-0123456789".indexOf(input) < 0) {
					verifyEvent.doit = false;
					return;
				}
			} else {
				if (this.kind.equals("price")) {
					if ("0123456789.".indexOf(input) < 0) {
						verifyEvent.doit = false;
						return;
					}

					return;
				}
			}
		}
	}
}
