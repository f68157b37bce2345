/*
 * Starts an edit session after two guards: an empty table only shows a message, and with loadData
 * set and no operator id, a sync task is first started on a new thread.
 */
package app.db;

import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.SyncTask;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EditButtonListener extends SelectionAdapter {
    private TableWindow window;
    private final boolean loadData;

    EditButtonListener(TableWindow window, boolean loadData) {
        this.window = window;
        this.loadData = loadData;
    }

    public final void widgetSelected(SelectionEvent event) {
        if (window.table.getItemCount() == 0) {
            MessageBox2.showMessage(window.shell, "無資料可編輯\n請按新增資料", false);
            return;
        }

        if (loadData == true && Bootstrap.settings.getOperatorId().length() == 0) {
            new Thread(new SyncTask(window.shell, true)).start();
            // The operator id is read again right after the thread starts; if it is still empty,
            // edit mode is not entered.
            if (Bootstrap.settings.getOperatorId().length() == 0)
                return;
        }

        window.editing = true;
        window.setEditMode(true);
        new Thread(new UpgradeOrShortcutListener(window, 0)).start();
    }
}
