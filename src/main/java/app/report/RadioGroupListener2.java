/*
 * Keeps a set of buttons mutually exclusive: when the button at index becomes selected, every
 * other button in the array is cleared, and deselecting it changes nothing.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class RadioGroupListener2 extends SelectionAdapter {
    private final Button[] buttons;
    private final int index;

    RadioGroupListener2(OrderPanel owner, Button[] buttons, int index) {
        this.buttons = buttons;
        this.index = index;
    }

    public final void widgetSelected(SelectionEvent event) {
        if (this.buttons[this.index].getSelection()) {


            // Every entry except this listener's own index is cleared, whether or not it was set.
            for (int i = 0; i < this.buttons.length; ++i) {
                if (i != this.index) {
                    this.buttons[i].setSelection(false);
                }
            }

        }
    }
}
