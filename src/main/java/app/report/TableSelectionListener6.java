/*
 * Makes the selected row of the owner's table the current transaction, rebuilds the payment and
 * item tables for it, and labels the detail group with island, gun number and time.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener6 implements Listener {
    private PosForm owner;

    TableSelectionListener6(PosForm posForm) {
        this.owner = posForm;
    }

    public final void handleEvent(Event event) {
        TableItem[] items;
        // Detail 32 is SWT.CHECK, sent when a row's checkbox toggles, so ticking a box does not
        // change the current transaction. An empty selection is ignored too.
        if (event.detail != 32 && (items = owner.table.getSelection()).length > 0) {
            owner.island = items[0].getText(0);
            owner.gunNo = items[0].getText(1);
            owner.tranTime = items[0].getText(2);

            owner.paymentRows = owner.buildDetailRows();
            owner.refreshPaymentTable();
            owner.amountRows = owner.loadItemRows();
            owner.refreshItemTable();
            owner.detailGroup.setText("島別 " + owner.island + " 槍號 " + owner.gunNo + " 時間 " + owner.tranTime);
        }
    }
}
