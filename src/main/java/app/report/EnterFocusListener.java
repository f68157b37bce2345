/*
 * Moves keyboard focus to the given button when Enter or keypad Enter is pressed in the control it
 * listens on; other keys and all key releases are ignored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Button;

final class EnterFocusListener
implements KeyListener {

    private final Button button;
    EnterFocusListener(QuickSelect dialog, Button button){
        this.button = button;
    }
    @Override
    public final void keyPressed(KeyEvent event){
        if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)
            button.setFocus();
    }
    @Override
    public final void keyReleased(KeyEvent event) {}
}
