/*
 * Moves keyboard focus within the form. Enter goes to the next text field and Up arrow goes to the
 * previous one, and the OK button is the fallback target at either end.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class FieldNavigationListener implements KeyListener
{
    private DateRangeDialog5 form;
    private final int index;

    FieldNavigationListener(DateRangeDialog5 form, int index)
    {
        this.form = form;
        this.index = index;
    }

    public final void keyPressed(KeyEvent event)
    {
        if ((event.keyCode == SWT.CR) || event.keyCode == SWT.KEYPAD_CR)
        {
            // Any index of 0 or more jumps to textFields[index + 1], so the field with no
            // successor must be built with a negative index, or Enter would index past the array.
            if (this.index >= 0)
            {
                this.form.textFields[this.index + 1].setFocus();
            }
            else
            {
                this.form.okButton.setFocus();
            }
        }
        else if (event.keyCode == SWT.ARROW_UP)
        {
            // Index 0 has no previous field, so Up from the first field goes to the OK button, as
            // it does for a negative index.
            if (this.index > 0)
            {
                this.form.textFields[this.index - 1].setFocus();
            }
            else
            {
                this.form.okButton.setFocus();
            }
        }
    }

    public final void keyReleased(KeyEvent event)
    {
    }
}
