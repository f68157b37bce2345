/*
 * When Enter is pressed in the year field, keeps focus there until it holds exactly three
 * characters and then moves focus to the OK button; other keys are ignored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class YearKeyListener2 implements KeyListener {
	private YearDialog dialog;

	YearKeyListener2(YearDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyPressed(KeyEvent event) {
		Text text = (Text)event.widget;
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			if (text == dialog.yearText && text.getText().length() != 3)
				dialog.yearText.setFocus();
			else if (text == dialog.yearText && text.getText().length() == 3)
				dialog.okButton.setFocus();
		}
	}

	public final void keyReleased(KeyEvent event) {
	}
}
