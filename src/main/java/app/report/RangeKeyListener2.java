/*
 * Moves focus on Enter through RangeMonthDialog, which attaches this one listener to both month
 * fields; it tells them apart by comparing event.widget with each field. A six-character start
 * month moves focus to the end field, and a complete end month moves it to OK. An entry of any
 * other length keeps focus where it is.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class RangeKeyListener2 implements KeyListener {
	private RangeMonthDialog dialog;

	RangeKeyListener2(RangeMonthDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyPressed(KeyEvent event) {
		Text text = (Text) event.widget;
		if (!(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)) {
			return;
		}
		if(text == dialog.startText && text.getText().length()!=6){
			dialog.startText.setFocus();
			return;
		}
		if(text == dialog.startText && text.getText().length()==6){
			dialog.endText.setFocus();
			return;
		}
		if(text == dialog.endText && text.getText().length()!=6){
			dialog.endText.setFocus();
			return;
		}
		if(text == dialog.endText && text.getText().length()==6){
			dialog.okButton.setFocus();
			return;
		}
	}

	public final void keyReleased(KeyEvent event) {
	}
}
