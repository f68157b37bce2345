/*
 * Ends an edit session by writing the cell editors back through TableDataAccess, then disposes the
 * editors, returns to browse mode and repaints the table.
 */
package app.db;

import app.dialog.MessageBox2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SaveEditListener extends SelectionAdapter {
    private TableWindow window;

    SaveEditListener(TableWindow window) {
        this.window = window;
    }

    public final void widgetSelected(SelectionEvent event) {
        window.editing = false;

        if (TableDataAccess.saveRows(window.conn, window.formKey, window.columnDefs, window.cellEditors) == false) {
            MessageBox2.showMessage(window.shell, "存檔失敗!!", true);
        } else {
            // Rows are queried again only after a successful save; after a failure the old rows
            // stay in place and refreshTable below repaints them.
            window.rows = TableDataAccess.showProgressQuery(window.conn, window.formKey, window.columnDefs, window.query);
        }

        for (int i = 0; i < window.cellEditors.length; i++)
            for (int ii = 0; ii < window.cellEditors[i].length; ii++)
                if (window.cellEditors[i][ii] != null)
                    window.cellEditors[i][ii].dispose();

        window.setEditMode(false);
        window.refreshTable();
    }
}
