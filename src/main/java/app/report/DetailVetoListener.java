/*
 * Cancels any event whose detail value is 2 by clearing detail and setting doit to false; events
 * with any other detail value pass unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailVetoListener implements Listener {
    DetailVetoListener(MonthReportWindow window) { }
  
    public final void handleEvent(Event event) {
        switch (event.detail) {
            case 2:
                event.detail = SWT.NONE;
                event.doit = false;
                break;
        }
    }
}
