/*
 * On selection, collects the first-column text of every checked row across all of the owner's
 * tables into one string, stores it in the shared import state and closes the owner's window.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CheckedItemsCollector extends SelectionAdapter {
    private EmployeeSelectionWindow owner;

    CheckedItemsCollector(EmployeeSelectionWindow window) { owner = window; }

    public final void widgetSelected(SelectionEvent event) {
        String selected = "";

        for (int i = 0; i < this.owner.tables.length; ++i) {
            for (int j = 0; j < this.owner.tables[i].getItemCount(); ++j) {
                if (this.owner.tables[i].getItems()[j].getChecked()) {
                    String text = this.owner.tables[i].getItems()[j].getText(0);
                    // Each value is followed by a bar, so checked rows "A" and "B" give "A|B|",
                    // and no checked rows give "".
                    selected += text + "|";
                }
            }
        }

        Bootstrap.importState.message = selected;
        this.owner.window.close();
    }
}
