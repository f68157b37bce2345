/*
 * Cancel button handler for ChoiceWindow: sets Bootstrap.queryResults.selectedIndex to 0, which no
 * 1-based row carries, and closes the window.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener extends SelectionAdapter {
	private ChoiceWindow owner;
	
    CancelListener(ChoiceWindow choiceWindow) {
        owner = choiceWindow;
    }

    public final void widgetSelected(SelectionEvent selectionevent) {
    	Bootstrap.queryResults.selectedIndex = 0;
    	owner.window.close();
    }
}
