package app.report;

import java.sql.Connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Handles the settings toolbar: opens the shift parameter editor or closes the settings shell.
 */
final class SettingsToolListener extends SelectionAdapter {
    SettingsToolListener(ToolItem item) {
        this.item = item;
    }

    public final void widgetSelected(SelectionEvent event) {
        if (this.item.getText().equals("設定班報登錄參數")) {
            // While networkFlag is set, editing is refused with a message and nothing opens.
            if (Bootstrap.settings.networkFlag) {
                MessageBox box = new MessageBox(ShiftReportWindow2.settingsShell, SWT.ICON_ERROR | SWT.OK);
                box.setText("");
                box.setMessage("此功能已被限定無法登錄");
                box.open();
                return;
            }

            Connection connection = Bootstrap.getReportConnection();
            // The editor's constructor runs its window until it is closed, so the flag reload
            // below reads the edits saved there.
            Thread editorThread = new Thread(new TableEditorThread(ShiftReportWindow2.settingsShell, "設定班報登錄參數", connection, "s_cmn_shift", "@2@"));
            editorThread.start();
            // The shared shift flags are reloaded once the editor has closed.
            Bootstrap.settings.loadCommonShiftFlags();
        } else if (this.item.getText().equals("離開")) {
            ShiftReportWindow2.settingsShell.close();
        }

    }

    private final ToolItem item;
}
