/*
 * Checks every row of the main table when this control is selected. Row selection and the loaded
 * records are not changed.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllListener2 extends SelectionAdapter {

    private DataEntryWindow form;

    SelectAllListener2(DataEntryWindow form) {
        super();
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event) {
        for (int i = 0; i < form.mainTable.getItemCount(); i++) {
            form.mainTable.getItems()[i].setChecked(true);
        }
    }
}
