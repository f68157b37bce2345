/*
 * When the table reports a selection, copies the first selected row's columns 0 to 3 into the
 * owner's key fields and reloads the detail table; events with detail 32 are ignored.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener4 implements Listener {
    private ShiftReportWindow owner;

    TableSelectionListener4(ShiftReportWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        TableItem[] sel = null;

        switch (event.detail) {
            case 32:
                // detail 為 32 時不更新目前選取
                break;
            default:
                sel = owner.table.getSelection();
                // With several rows selected only the first counts, and an empty selection changes
                // nothing.
                if (sel.length > 0) {
                    owner.shift = sel[0].getText(0);
                    owner.island = sel[0].getText(1);
                    owner.gunNo = sel[0].getText(2);
                    owner.tranTime = sel[0].getText(3);
                    owner.detailRows = owner.queryDetailRows();
                    owner.fillDetailTable();
                }
                break;
        }
    }
}
