/*
 * Makes a set of buttons act as one exclusive group: selecting the button at index clears every
 * other button in the same array.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class RadioGroupListener3 extends SelectionAdapter {
    private final Button[] buttons;
    private final int index;

    RadioGroupListener3(final OilChangeWindow owner, final Button[] buttons, final int index) {
        this.buttons = buttons;
        this.index = index;
    }

    public final void widgetSelected(final SelectionEvent event) {
        final boolean selected = this.buttons[this.index].getSelection();
        // Deselecting this button leaves the others as they are, so the group can end up with none
        // selected.
        if (selected) {
            for (int i = 0; i < this.buttons.length; i++) {
                if (i != this.index)
                    this.buttons[i].setSelection(false);
            }
        }
    }
}
