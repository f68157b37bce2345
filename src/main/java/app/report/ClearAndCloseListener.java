/*
 * Closes the quick-select dialog with a cleared answer: one "null" string per table column goes to
 * addItem, so a three-column table yields three "null" entries.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearAndCloseListener
extends SelectionAdapter {

    private QuickSelect dialog;
    ClearAndCloseListener(QuickSelect dialog){
        this.dialog = dialog;
    }
    @Override
    public final void widgetSelected(SelectionEvent e){
        for(int i=0;i<dialog.table.getColumnCount();i++)
            Bootstrap.queryResults.addItem("null");
        dialog.shell.close();
    }
}
