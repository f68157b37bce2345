/*
 * Moves focus between the dialog's quantity fields. Enter goes to the next field and Up arrow to
 * the previous one. Enter on the last field, or Up on the first, lands on the confirm button
 * instead.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class FieldNavigationKeyListener
implements KeyListener {
	private QuantityDialog dialog;
	private final int index;

	FieldNavigationKeyListener(final QuantityDialog dialog, final int index) {
		super();
		this.dialog = dialog;
		this.index = index;
	}
	
	@Override
	public final void keyPressed(final KeyEvent keyEvent) {
		Text widget = (Text) (Object) keyEvent.widget;
		if ((keyEvent.keyCode != SWT.CR) && (keyEvent.keyCode != SWT.KEYPAD_CR)) {
			// The widget check means each listener acts only for the field at its own index; other
			// keys are ignored.
			if (keyEvent.keyCode == SWT.ARROW_UP && widget == this.dialog.fieldTexts[this.index]) {
				if (this.index > 0) {
					this.dialog.fieldTexts[this.index - 1].setFocus();
				} else {
					this.dialog.okButton.setFocus();
				}
			}
		} else {
			if (widget == this.dialog.fieldTexts[this.index]) {
				if (this.index + 1 < this.dialog.fieldTexts.length) {
					this.dialog.fieldTexts[this.index + 1].setFocus();
				} else {
					this.dialog.okButton.setFocus();
				}
			}

			return;
		}
	}

	@Override
	public final void keyReleased(KeyEvent keyEvent) {

	}
}
