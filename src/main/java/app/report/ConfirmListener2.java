/*
 * Confirm button handler for ChoiceWindow: with a row selected, parses its column-0 number into
 * Bootstrap.queryResults.selectedIndex (0 for empty text) and closes the window; with no selection
 * the click does nothing.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

final class ConfirmListener2 extends SelectionAdapter {
	private ChoiceWindow owner;
	
    ConfirmListener2(ChoiceWindow choiceWindow) {
        owner = choiceWindow;
    }

    public final void widgetSelected(SelectionEvent selectionevent) {
    	TableItem items[];
        if((items = owner.table.getSelection()).length > 0) {
            int index = 0;
            String s = items[0].getText(0);
            index = s.length()==0?0:Integer.valueOf(s).intValue();
            Bootstrap.queryResults.selectedIndex = index;
            owner.window.close();
        }
    }
}
