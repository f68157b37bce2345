/*
 * Unchecks every row of the main table when this control is selected. Only the check marks change;
 * row selection and loaded data stay as they are.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearSelectionListener2 extends SelectionAdapter {

    private DataEntryWindow form;

    ClearSelectionListener2(DataEntryWindow form) {
        super();
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event) {
        // Runs once for each current row, so an empty table does nothing.
        for (int i = 0; i < form.mainTable.getItemCount(); i++) {
            form.mainTable.getItems()[i].setChecked(false);
        }
    }
}
