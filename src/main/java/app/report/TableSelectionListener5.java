/*
 * Reacts to selections in the transaction table by copying the first selected row's columns 0 to 3
 * into the window's shift, island, gun and time fields. It then queries and fills the detail rows.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener5 implements Listener {
    private TranReportWindow window;

    TableSelectionListener5(TranReportWindow window) {
        this.window = window;
    }

    public final void handleEvent(Event event) {
        TableItem[] selection;
        // Checkbox toggles also fire selection events with detail CHECK; returning here keeps a
        // ticked box from reloading the details.
        if (event.detail == SWT.CHECK) {
            return;
        }

        if ((selection = this.window.table.getSelection()).length > 0) {
            this.window.shiftCode = selection[0].getText(0);
            this.window.islandCode = selection[0].getText(1);
            this.window.gunNo = selection[0].getText(2);
            this.window.tranTime = selection[0].getText(3);
            this.window.detailRows = this.window.queryDetailRows();
            this.window.fillDetail();
        }

    }
}
