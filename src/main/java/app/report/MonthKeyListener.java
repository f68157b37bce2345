/*
 * Moves focus when Enter is pressed in the month field: an entry not six characters long keeps
 * focus in the field, and a six-character entry sends focus to OK.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class MonthKeyListener implements KeyListener {
	private MonthInputDialog2 dialog;

	MonthKeyListener(MonthInputDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void keyPressed(KeyEvent event) {
		Text text = (Text) event.widget;
		// Every key other than Enter or keypad Enter is ignored.
		if (!(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)) {
			return;
		}
		// The else branch also catches any other Text widget, but the dialog attaches this
		// listener only to monthText.
		if(text == dialog.monthText && text.getText().length()!=6){
			dialog.monthText.setFocus();
			return;
		}else{
			
			dialog.okButton.setFocus();
			return;
		}
		
		
	}

	public final void keyReleased(KeyEvent event) {
	}
}
