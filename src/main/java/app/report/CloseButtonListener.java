/*
 * Closes the owning task's shell when the button is selected; the shell is read from the owner at
 * click time, not captured at construction.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseButtonListener
extends SelectionAdapter {
    private SyncTask owner;

    CloseButtonListener(SyncTask syncTask) {
        this.owner = syncTask;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
        this.owner.shell.close();
    }
}
