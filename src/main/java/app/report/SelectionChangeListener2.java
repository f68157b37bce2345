/*
 * Refreshes the detail table from column 0 of the first selected row whenever the table selection
 * changes. Events whose detail is SWT.CHECK, from ticking a row's check box, are ignored, and an
 * empty selection changes nothing.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionChangeListener2 implements Listener {
    private ReportWindow3 owner;

    SelectionChangeListener2(final ReportWindow3 owner) {
        this.owner = owner;
    }

    public final void handleEvent(final Event evt) {
        if (evt.detail != SWT.CHECK) {
            final TableItem[] items = this.owner.table.getSelection();
            if (items.length > 0) {
                this.owner.selectedShift = items[0].getText(0);
                this.owner.islandRows = this.owner.queryIslands();
                this.owner.fillDetailTable();
            }
        }
    }
}
