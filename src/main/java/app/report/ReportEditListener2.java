/*
 * Opens the shift report edit window on a new thread for the owner's current shift.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportEditListener2 extends SelectionAdapter {
    private ShiftReportWindow owner;

    ReportEditListener2(ShiftReportWindow owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent event) {
        // recordNo starts at 0 and recordCount at 9, each held in a one-element array.
        int[] recordNo = new int[1];
        int[] recordCount = new int[]{9};
        new Thread(new ShiftReportWindow2(owner.shell, "班報編輯", recordNo, recordCount,
                owner.shift)).start();
    }
}
