/*
 * Flips the check state of each row in the owner's table on selection, so checked rows become
 * unchecked and unchecked rows become checked.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertSelectionListener3 extends SelectionAdapter {
    private GunTotalWindow owner;

    InvertSelectionListener3(GunTotalWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent event) {
        for (int i = 0; i < owner.table.getItemCount(); i++) {
            owner.table.getItems()[i].setChecked(!owner.table.getItems()[i].getChecked());
        }
    }
}
