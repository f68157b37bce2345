/*
 * MeasureItem listener that sets the height of every row in ChoiceWindow's table to 30 pixels.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener implements Listener {
    RowHeightListener(ChoiceWindow choiceWindow) {
    }

    public final void handleEvent(Event event) {
        event.height = 30;
    }
}
