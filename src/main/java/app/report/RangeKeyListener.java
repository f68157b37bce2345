/*
 * Enter handling shared by DateRangeDialog3's two fields. Enter or keypad Enter keeps focus in a
 * field until it holds exactly 5 characters. It then advances from the start field to the end
 * field, and from the end field to the confirm button.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * 按鍵監聽
 */
final class RangeKeyListener implements KeyListener{
	
	private DateRangeDialog3 owner;

	RangeKeyListener(DateRangeDialog3 owner) {
		this.owner=owner;
	}

	public final void keyPressed(final KeyEvent event){
		Text widget=(Text)event.widget;

		switch(event.keyCode){
		case SWT.KEYPAD_CR:
		case SWT.CR:
			// For example, 4 characters in startText keep the focus there, while 5 move it to
			// endText. Other keys are ignored.
			if(widget==owner.startText && widget.getText().length()!=5){
				owner.startText.setFocus();
				return;
			}
			if(widget==owner.startText && widget.getText().length()==5){
				owner.endText.setFocus();
				return;
			}

			if(widget==owner.endText && widget.getText().length()!=5){
				owner.endText.setFocus();
				return;
			}
			if(widget==owner.endText && widget.getText().length()==5){
				owner.confirmButton.setFocus();
			}
			return;
		}
	}

	public final void keyReleased(KeyEvent event){
		;
		// Do nothing
	}

}
