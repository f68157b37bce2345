/*
 * Dismisses the range settings dialog without keeping edits: it marks the shared session as not
 * confirmed and closes the dialog's shell, which ends the dialog's event loop.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener extends SelectionAdapter {

    private RangeSettingsDialog dialog;

    //-------------------------------------------------------------------------
    CancelListener (RangeSettingsDialog dialog) {
        this.dialog = dialog;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      AppContext.sessionState.confirmed = false;
      dialog.shell.close();
    }

}
