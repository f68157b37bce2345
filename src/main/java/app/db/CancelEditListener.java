/*
 * Abandons an edit session: it clears the window's editing flag, disposes the cell editors and
 * returns the buttons to browse mode, writing nothing back.
 */
package app.db;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelEditListener extends SelectionAdapter {
    private TableWindow window;

    CancelEditListener(TableWindow window) {
        this.window = window;
    }

    public final void widgetSelected(SelectionEvent event) {
        window.editing = false;
        // Rows of cellEditors can hold null slots, so each entry is checked before it is disposed.
        for (int i = 0; i < window.cellEditors.length; i++)
            for (int ii = 0; ii < window.cellEditors[i].length; ii++)
                if (window.cellEditors[i][ii] != null)
                    window.cellEditors[i][ii].dispose();

        window.setEditMode(false);
    }
}
