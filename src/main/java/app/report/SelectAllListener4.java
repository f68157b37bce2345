/*
 * Inverts the checked state of every row in the panel's table when the event detail is anything
 * other than a check-box click. A check event leaves all rows as they are.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectAllListener4 implements Listener {
    private SummaryPanel form;

    SelectAllListener4(SummaryPanel panel) {
        this.form = panel;
    }

    public final void handleEvent(Event event) {
        if(event.detail != SWT.CHECK) {
            for(int i = 0; i < this.form.table.getItemCount(); ++i) {
                // Each row's state is read and written back negated. Rows that were checked,
                // unchecked, checked end up unchecked, checked, unchecked.
                boolean checked = this.form.table.getItems()[i].getChecked();
                this.form.table.getItems()[i].setChecked(!checked);
            }
        }
    }
}
