/*
 * Flips the check state of every row in the owner's table when the control is selected, so checked
 * rows become unchecked and unchecked rows become checked.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertCheckAction extends SelectionAdapter {
    private PosForm owner;

    InvertCheckAction(PosForm posForm) {
        this.owner = posForm;
    }

    public final void widgetSelected(SelectionEvent event) {
        for (int i = 0; i < owner.table.getItemCount(); i++) {
            owner.table.getItems()[i].setChecked(!owner.table.getItems()[i].getChecked());
        }
    }
}
