/*
 * Switches the owner window to a newly selected shift: reloads and refreshes its summary, rechecks
 * the shift lock, and rewrites the status text with the shift, lock state and weather.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ReportSelectionListener implements Listener {
    ReportSelectionListener(ShiftReportWindow2 owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        TableItem[] selection;
        // Ignores events whose detail is 32, empty selections, and reselecting the current shift,
        // so the reload runs only when the shift changes.
        if (event.detail != 32 && (selection = this.owner.table.getSelection()).length > 0 && !selection[0].getText(0).equals(this.owner.shift)) {
            this.owner.shift = selection[0].getText(0);
            this.owner.summaryRows = this.owner.loadSummary(false);
            this.owner.refreshSummaryTable();
            this.owner.shiftLocked = DbUtil.checkShiftLock(this.owner.shift);
            this.owner.statusGroup.setText(this.owner.shift + " 班報狀態 : " + (this.owner.shiftLocked ? "鎖定" : "未鎖定") + " |天氣 " + this.owner.weather);
        }

    }

    private ShiftReportWindow2 owner;
}
