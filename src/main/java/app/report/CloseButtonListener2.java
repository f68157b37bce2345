/*
 * Closes the attendance window's shell when the button is selected; shell.close raises the shell's
 * Close event first, so its close listeners still run.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The 關閉 button: closes the attendance window.
 */
final class CloseButtonListener2 extends SelectionAdapter {
    private AttendanceWindow owner;

    CloseButtonListener2(AttendanceWindow window) {
        this.owner = window;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
        this.owner.shell.close();
    }
}
