/*
 * Moves keyboard focus between the swap dialog's text fields. Down or Return goes forward, Up goes
 * back and Escape jumps to the cancel button; focus moves only and nothing is submitted. Forward
 * from the island field goes to the code-from field and skips both date fields. A field with no
 * listed successor or predecessor sends focus to the confirm button.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class FieldKeyListener2 implements KeyListener {

	private InvoiceSwapDialog form;
	
	FieldKeyListener2(InvoiceSwapDialog form) {
		this.form = form;
	}
	
	public final void keyPressed(KeyEvent e) {
		Text t = (Text)e.widget;
		// move to the next field
		if (e.keyCode==SWT.ARROW_DOWN || e.keyCode==SWT.DOWN || e.keyCode==SWT.CR || e.keyCode==SWT.CR) {
			if (t==form.islandText) {
				form.codeFromText.setFocus();
			} else if (t==form.dateFromText) {
				form.dateToText.setFocus();
			} else if (t==form.dateToText) {
				form.codeFromText.setFocus();
			} else if (t==form.codeFromText) {
				form.codeToText.setFocus();
			} else if (t==form.codeToText) {
				form.targetStartText.setFocus();
			} else {
				form.confirmButton.setFocus();
			}
		// move to the previous field
		} else if (e.keyCode==SWT.ARROW_UP || e.keyCode==SWT.UP) {
			// The island field has no entry in this chain, so Up there falls to the else branch
			// and focuses the confirm button.
			if (t==form.dateFromText) {
				form.islandText.setFocus();
			} else if (t==form.dateToText) {
				form.dateFromText.setFocus();
			} else if (t==form.codeFromText) {
				form.dateToText.setFocus();
			} else if (t==form.codeToText) {
				form.codeFromText.setFocus();
			} else if (t==form.targetStartText) {
				form.codeToText.setFocus();
			} else {
				form.confirmButton.setFocus();
			}
		} else if (e.keyCode==SWT.ESC) {
			form.cancelButton.setFocus();
		}
	}
	
	public final void keyReleased(KeyEvent e) {
	}
}
