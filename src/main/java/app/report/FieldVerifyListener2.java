/*
 * Filters single-character input in the swap dialog: the island field takes only digits, and the
 * code fields and the target start field turn letters to upper case as typed.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class FieldVerifyListener2 implements VerifyListener {

	private InvoiceSwapDialog form;
	
	FieldVerifyListener2(InvoiceSwapDialog form) {
		this.form = form;
	}
	
	public final void verifyText(VerifyEvent e) {
		String acceptChars = "0123456789";
		Text t = (Text)e.widget;
		// Only one-character insertions are checked. Pasted text of several characters and
		// deletions, whose text is empty, pass unchanged.
		if (e.text.length()==1) {
			if (t==form.islandText) {
				if (acceptChars.indexOf(e.text) < 0) {
					e.doit = false;
					return;
				}
			} else if (t==form.codeFromText || t==form.codeToText || t==form.targetStartText) {
				e.text = e.text.toUpperCase();
			}
		}
	}
}
