/*
 * Moves focus on Enter through the date range dialog: start field, then end field, then the OK
 * button. Focus stays in a field until it holds ten characters.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class DateFieldKeyListener implements KeyListener {
	private DateRangeDialog owner;

	DateFieldKeyListener(DateRangeDialog owner) {
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent e) {
		Text text = (Text)e.widget;
		if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR){
			// 起始日期
			if(text == owner.startText && text.getText().length() != 10){
				owner.startText.setFocus();
				return;
			}
			if(text == owner.startText && text.getText().length() == 10){
				owner.endText.setFocus();
				return;
			}
			// 結束日期
			if(text == owner.endText && text.getText().length() != 10){
				owner.endText.setFocus();
				return;
			}
			// The end field reaches this line once it has ten characters, and so does any other
			// Text this listener is attached to.
			owner.okButton.setFocus();
		}
	}
	
	public final void keyReleased(KeyEvent e) {}
}
