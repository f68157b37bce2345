/*
 * When the control is selected, starts a TableEditorThread on a new thread to edit table
 * d_oil_cost through the report connection, under the given window title.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class OilCostListener extends SelectionAdapter {
    private OilChangeWindow owner;

    OilCostListener(final OilChangeWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(final SelectionEvent event) {
        Thread thread = new Thread(new TableEditorThread(this.owner.shell, "各油品進價設定作業", Bootstrap
                .getReportConnection(), "d_oil_cost", ""));
        thread.start();
    }
}
