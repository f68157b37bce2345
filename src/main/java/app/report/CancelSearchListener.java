/*
 * Cancels the range settings dialog by clearing pendingReady on the shared query state and closing
 * its shell; pendingLabels is left as it was.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelSearchListener
extends SelectionAdapter {

    private RangeSettingsDialog2 dialog;
    CancelSearchListener(RangeSettingsDialog2 dialog){
        this.dialog = dialog;
    }
    @Override
    public final void widgetSelected(SelectionEvent e){
        QueryState queryResults=Bootstrap.queryResults;
        queryResults.pendingReady=false;
        dialog.shell.close();
    }
}
