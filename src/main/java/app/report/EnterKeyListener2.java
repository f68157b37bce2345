/*
 * Moves focus on Enter in RocDateDialog: from the date field only once it holds seven characters,
 * and from any other widget straight to the confirm button.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class EnterKeyListener2 implements KeyListener {

	private RocDateDialog dialog;

	EnterKeyListener2(final RocDateDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void keyPressed(final KeyEvent event) {
		final Text s = (Text) event.widget;
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			// A shorter entry, including a five-character month, keeps focus in the field, so
			// Enter alone does not reach the confirm button for it.
			if (s == dialog.dateText && s.getText().length() != 7) {
				dialog.dateText.setFocus();
			} else if (s == dialog.dateText && s.getText().length() == 7) {
				dialog.confirmButton.setFocus();
			} else {
				dialog.confirmButton.setFocus();
			}
		}
	}

	/**
	 * Left empty; KeyListener requires both methods.
	 */
	public final void keyReleased(final KeyEvent event) {
	}
}
