/*
 * Cancels the search settings dialog: it marks the shared query result as not accepted with
 * resultFlag false, then closes the shell, which ends that dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelButtonListener
extends SelectionAdapter {

    private SearchDialog dialog;
    CancelButtonListener(SearchDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public final void widgetSelected(SelectionEvent e){
        QueryState queryResults=Bootstrap.queryResults;
        queryResults.resultFlag=false;
        dialog.shell.close();
    }
}
