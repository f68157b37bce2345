/*
 * Selection handler for the multi-select dialog's cancel button: it closes the shell without
 * writing anything back to the target cell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelSelectionAdapter2 extends SelectionAdapter {
    CancelSelectionAdapter2(MultiSelectDialog3 dialog) {
        owner = dialog;
    }

    public final void widgetSelected(SelectionEvent ev) {
        owner.shell.close();
    }

    private MultiSelectDialog3 owner;
}
