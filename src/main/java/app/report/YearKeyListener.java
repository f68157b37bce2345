/*
 * Moves focus when Enter is pressed in the year-month field: five characters send focus to OK, and
 * any other length keeps focus in the field.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class YearKeyListener implements KeyListener {
	private YearMonthDialog dialog;

	YearKeyListener(YearMonthDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyPressed(KeyEvent event) {
		Text text = (Text) event.widget;
		// Keys other than Enter or keypad Enter do nothing.
		if (!(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)) {
			return;
		}
		if(text == dialog.yearMonthText && text.getText().length()!=5){
			dialog.yearMonthText.setFocus();
			return;
		}
		if(text == dialog.yearMonthText && text.getText().length()==5){
			dialog.okButton.setFocus();
			return;
		}
	}

	public final void keyReleased(KeyEvent event) {
	}
}
