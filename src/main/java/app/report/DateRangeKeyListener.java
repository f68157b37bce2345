/*
 * Moves focus when Enter is pressed in the date range dialog. The start date field keeps focus
 * until it holds seven characters and then passes it to the week count, which keeps focus while
 * empty and otherwise passes it to OK.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class DateRangeKeyListener implements KeyListener {
	private DateRangeDialog4 dialog;

	DateRangeKeyListener(DateRangeDialog4 dialog) {
		this.dialog = dialog;
	}

	public final void keyPressed(KeyEvent event) {
		// The cast relies on this listener being added only to the dialog's two Text fields.
		Text text = (Text)event.widget;
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			if (text == dialog.startDateText && text.getText().length() != 7)
				dialog.startDateText.setFocus();
			else if (text == dialog.startDateText && text.getText().length() == 7)
				dialog.weekCountText.setFocus();
			else if (text == dialog.weekCountText && text.getText().length() == 0)
				dialog.weekCountText.setFocus();
			else
				dialog.okButton.setFocus();
		}
	}

	public final void keyReleased(KeyEvent event) {
	}
}
