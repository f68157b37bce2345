/*
 * Vetoes events whose detail is 2 and lets all other events through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionVetoListener3 implements Listener {
    SelectionVetoListener3(ShiftReportWindow owner) {
    }

    public final void handleEvent(Event e) {
        switch (e.detail) {
            case 2:
                // detail 為 2 時取消此事件
                e.detail = 0;
                // Setting doit to false cancels the event, and the detail is cleared with it.
                e.doit = false;
                break;
            default:
                break;
        }
    }
}
