/*
 * Enter handling for DateInputDialog's date field: Enter or keypad Enter keeps focus in the field
 * until it holds exactly 10 characters, then moves focus to the confirm button.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * 按鍵監聽
 */
final class DateKeyListener implements KeyListener{
	
	private DateInputDialog owner;

	DateKeyListener(DateInputDialog owner) {
		this.owner=owner;
	}

	public final void keyPressed(final KeyEvent event){
		// The listener is attached only to dateText, so the cast always sees that field.
		Text widget=(Text)event.widget;

		switch(event.keyCode){
		case SWT.KEYPAD_CR:
		case SWT.CR:
			// For example, 9 characters keep the focus in the field. All keys other than the two
			// Enter codes fall out of the switch unhandled.
			if(widget==owner.dateText && widget.getText().length()!=10){
				owner.dateText.setFocus();
				return;
			}
			owner.confirmButton.setFocus();
			return;
		}
	}

	public final void keyReleased(KeyEvent event){
		;
		// Do nothing
	}

}
