/*
 * Closes the multi-select dialog's shell on Cancel, ending its event loop without writing any
 * checked values back to the cell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener8 extends SelectionAdapter {
    private MultiSelectDialog2 dialog;
    CancelListener8(MultiSelectDialog2 pd) {this.dialog = pd;}
    public final void widgetSelected(SelectionEvent event) {
        dialog.shell.close();
    }
}
