/*
 * Moves keyboard focus between four text fields in a fixed order. Enter, keypad Enter and Down
 * step forward, and Up steps back.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class FieldNavigationListener2 implements KeyListener
{
    private final Text firstText;
    private final Text secondText;
    private final Text thirdText;
    private final Text fourthText;

    FieldNavigationListener2(EmailSendDialog dialog, Text firstText, Text secondText, Text thirdText, Text fourthText) {
        this.firstText=firstText; this.secondText=secondText; this.thirdText=thirdText; this.fourthText=fourthText;
    }

    public final void keyPressed(KeyEvent e)
    {
        // Enter / KP_Enter / Down -> move focus forward
        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.ARROW_DOWN))
        {
            // The fourth field has no forward target, so these keys do nothing there.
            if (e.widget == this.firstText)
            {
                this.secondText.setFocus();
            }
            else if (e.widget == this.secondText)
            {
                this.thirdText.setFocus();
            }
            else if (e.widget == this.thirdText)
            {
                this.fourthText.setFocus();
            }
        }
        else if (e.keyCode == SWT.ARROW_UP)
        {
            // Up arrow -> move focus backward
            if (e.widget == this.secondText)
            {
                this.firstText.setFocus();
            }
            else if (e.widget == this.thirdText)
            {
                this.secondText.setFocus();
            }
            else if (e.widget == this.firstText)
            {
                // Up from the first field wraps round to the fourth. Up in the fourth field
                // matches no branch and leaves focus where it is.
                this.fourthText.setFocus();
            }
        }
    }

    /**
     * Nothing happens on release; the method exists only because KeyListener requires it.
     */
    public final void keyReleased(KeyEvent e)
    {
    }
}
