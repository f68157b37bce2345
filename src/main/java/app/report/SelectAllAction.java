/*
 * Checks every row in the owner's table when the control is selected. Rows already checked stay
 * checked, and the selection is untouched.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllAction extends SelectionAdapter {
    private PosForm owner;

    SelectAllAction(PosForm posForm) {
        this.owner = posForm;
    }

    public final void widgetSelected(SelectionEvent event) {
        for (int i = 0; i < owner.table.getItemCount(); i++) {
            owner.table.getItems()[i].setChecked(true);
        }
    }
}
