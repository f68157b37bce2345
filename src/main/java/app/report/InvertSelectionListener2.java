/*
 * Flips the check mark of every main-table row when this control is selected, so checked rows
 * become unchecked and unchecked rows become checked.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertSelectionListener2 extends SelectionAdapter {

    private DataEntryWindow form;

    InvertSelectionListener2(DataEntryWindow form) {
        super();
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event) {
        for (int i = 0; i < form.mainTable.getItemCount(); i++) {
            form.mainTable.getItems()[i].setChecked(!form.mainTable.getItems()[i].getChecked());
        }
    }
}
