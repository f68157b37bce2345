/*
 * Enter-key navigation for the single-date dialog. Enter or keypad Enter in the date field keeps
 * focus there until the field holds seven characters, then moves focus to the confirm button.
 * Enter in any other widget this listener is attached to also focuses confirm. All other keys, and
 * every key release, are ignored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class DateEntryKeyListener implements KeyListener {

	private DateEntryDialog ded;

	DateEntryKeyListener(DateEntryDialog ded) {
		this.ded = ded;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		Text currentText = (Text) e.widget;
		if (e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR) {
			return;
		}
		if (currentText == ded.dateText && currentText.getText().length() != 7) {
			ded.dateText.setFocus();
			return;
		} else if (currentText == ded.dateText && currentText.getText().length() == 7) {
			ded.confirmButton.setFocus();
			return;
		} else {
			ded.confirmButton.setFocus();
		}
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}
}
