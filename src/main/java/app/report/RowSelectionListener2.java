/*
 * Loads the details for the summons row the user selects in the main table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowSelectionListener2 implements Listener {
    private SummonsWindow window;

    RowSelectionListener2(final SummonsWindow window) {
        this.window = window;
    }

    public final void handleEvent(final Event event) {
        // Check-box toggles are ignored, so ticking a row does not change the detail view. An
        // empty selection is ignored as well.
        if (event.detail != SWT.CHECK) {
            final TableItem[] selection;
            if ((selection = this.window.table.getSelection()).length > 0) {
                this.window.currentRow = this.window.table.getSelectionIndex();
                // The first column's text becomes currentDate, which CellEditorStarter also checks
                // before allowing any cell edit.
                this.window.currentDate = selection[0].getText(0);
                this.window.detailRows = this.window.queryDetailRows();
                this.window.loadDetails();
            }
        }
    }
}
