/*
 * Inverts the checked state of every row in the owner dialog's table whenever the selection event
 * fires.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertCheckListener extends SelectionAdapter {
    InvertCheckListener(final RecordPickerDialog owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent event) {
        // Rows are addressed by index on each pass; an empty table skips the loop and changes
        // nothing.
        for (int row = 0; row < this.owner.table.getItemCount(); ++row) {
            this.owner.table.getItems()[row].setChecked(!this.owner.table.getItems()[row].getChecked());
        }

    }

    private RecordPickerDialog owner;
}
