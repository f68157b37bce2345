package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShellCloseListener3 implements Listener {
    ShellCloseListener3(TankMonitor tankMonitor) {}

    // Cancels the Escape traversal so the key does not close the shell
    @Override
    public final void handleEvent(Event event) {
        switch (event.detail) {
            case 2:
                // Detail 2 is SWT TRAVERSE_ESCAPE. Setting detail to 0 (TRAVERSE_NONE) and doit to
                // false drops the traversal.
                event.detail = 0;
                event.doit = false;
                break;
            default:
                break;
        }
    }
}
