/*
 * Clears the check mark on every row of the owner's table when the widget is selected.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeselectAllListener extends SelectionAdapter {
    private GunTotalWindow owner;

    DeselectAllListener(GunTotalWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent event) {
        for (int i = 0; i < owner.table.getItemCount(); i++) {
            // Rows are unchecked one by one by index. An empty table skips the loop.
            owner.table.getItems()[i].setChecked(false);
        }
    }
}
