/*
 * Puts a check mark on every row of the owner's table on selection. Rows that are already checked
 * stay checked.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllListener6 extends SelectionAdapter {
    private GunTotalWindow owner;

    SelectAllListener6(GunTotalWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent event) {
        for (int i = 0; i < owner.table.getItemCount(); i++) {
            owner.table.getItems()[i].setChecked(true);
        }
    }
}
