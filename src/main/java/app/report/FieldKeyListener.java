/*
 * Enter-key focus navigation for the date fields of DateRangeDialog2, where a field counts as
 * complete once it holds exactly 7 characters.
 */
package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class FieldKeyListener implements KeyListener {
    private DateRangeDialog2 owner;

    FieldKeyListener(DateRangeDialog2 mainWindow) {
        owner = mainWindow;
    }

    public final void keyPressed(KeyEvent event) {
        Text text = (Text) event.widget;
        int c = event.keyCode;
        // Enter or keypad Enter
        if (c == '\r' || c == 16777296) {
            // A complete start field sends focus to the end field; a complete end field, or any
            // other Text widget, sends it to the confirm button; an incomplete field keeps the
            // focus.
            if(text == owner.startText && text.getText().length() != 7)
                owner.startText.setFocus();
            else if(text == owner.startText && text.getText().length() == 7)
                owner.endText.setFocus();
            else if(text == owner.endText && text.getText().length() != 7)
                owner.endText.setFocus();
            else
            	owner.confirmButton.setFocus();
        }
    }

    public final void keyReleased(KeyEvent event) {
    }
}
