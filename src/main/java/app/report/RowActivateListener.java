/*
 * Double-click or Enter handler for ChoiceWindow's table: parses the selected row's column-0
 * number into Bootstrap.queryResults.selectedIndex, 0 if that text is empty, and closes the
 * window.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowActivateListener implements Listener {
	private ChoiceWindow owner;
	
    RowActivateListener(ChoiceWindow choiceWindow) {
        owner = choiceWindow;
    }

    public final void handleEvent(Event event) {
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
