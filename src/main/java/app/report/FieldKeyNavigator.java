/*
 * Moves keyboard focus between the dialog's text fields: Enter goes to the next field, or to
 * Confirm from the last one, and Up arrow goes to the previous field, or to Confirm from the first
 * one.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class FieldKeyNavigator implements KeyListener {
	private IdInputDialog dialog;
	private final int index;
	private final Vector fields;

	FieldKeyNavigator(IdInputDialog dialog, int idx, Vector fieldList) {
		this.dialog = dialog;
		this.index = idx;
		this.fields = fieldList;
	} 
	public final void keyPressed(KeyEvent event) {
		if ((event.keyCode == SWT.CR) || (event.keyCode == SWT.KEYPAD_CR)) {
			// With two fields, Enter in index 0 focuses inputs[1] and Enter in index 1 focuses the
			// Confirm button.
			if (this.index < this.fields.size() - 1) {
				this.dialog.inputs[(this.index + 1)].setFocus();
			} else
				this.dialog.confirmButton.setFocus();
		} else if (event.keyCode == SWT.ARROW_UP) {
			if (this.index > 0) {
				this.dialog.inputs[(this.index - 1)].setFocus();
			} else
				this.dialog.confirmButton.setFocus();
		}
	}

	public final void keyReleased(KeyEvent event) {
	}
}
