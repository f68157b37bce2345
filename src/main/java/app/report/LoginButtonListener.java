/*
 * Checks the station code, account and password typed into the login form, stores them through
 * SyncTask.storeCredentials, then decides from shared settings whether the login succeeded. The
 * checks run in order, and the first one that fails shows an error box and stops. A success writes
 * a log message and closes the shell; a failure shows an error naming the account and leaves the
 * shell open.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

final class LoginButtonListener
extends SelectionAdapter {
    private SyncTask owner;
    private final Text accountText;
    private final Text passwordText;
    private final boolean isAdmin;

    LoginButtonListener(SyncTask syncTask, Text accountText, Text passwordText, boolean isAdmin) {
        this.owner = syncTask;
        this.accountText = accountText;
        this.passwordText = passwordText;
        this.isAdmin = isAdmin;
    }

    public final void widgetSelected(SelectionEvent event) {
        String stationCode;
        MessageBox messageBox;
        String account;
        // The station code must be at least four characters; shorter input, including empty input,
        // is rejected before the other fields are read.
        if ((stationCode = this.owner.stationCodeField.getText()).length() < 4) {
            messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setMessage("\u52a0\u6cb9\u7ad9\u4ee3\u865f\u4e0d\u6b63\u78ba");
            messageBox.open();
            return;
        }
        if ((account = this.accountText.getText()).length() == 0) {
            messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setMessage("\u5e33\u865f\u9577\u5ea6\u4e0d\u80fd\u7b49\u65bc\u96f6");
            messageBox.open();
            return;
        }
        String password = this.passwordText.getText();
        if (password.length() == 0) {
            messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setMessage("\u5bc6\u78bc\u9577\u5ea6\u4e0d\u80fd\u7b49\u65bc\u96f6");
            messageBox.open();
            return;
        }
        // Success is judged only after storeCredentials: a normal login needs a non-empty
        // exportFieldB and an admin login needs a non-empty noteBuffer.
        SyncTask.storeCredentials(stationCode, this.accountText.getText(), password, this.isAdmin);
        if (!this.isAdmin && Bootstrap.settings.exportFieldB.length() > 0 || this.isAdmin && Bootstrap.settings.noteBuffer.length() > 0) {
            if (this.isAdmin) {
                DbUtil.logMessage("\u767b\u9304\u9ad8\u7d1a\u7ba1\u7406\u54e1\u5bc6\u78bc");
            } else {
                DbUtil.logMessage("\u9032\u5165\u7cfb\u7d71");
            }
            this.owner.shell.close();
            return;
        }
        messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
        messageBox.setMessage(new StringBuilder(String.valueOf(this.accountText.getText())).append("\n\n\u901a\u884c\u78bc\u932f\u8aa4 \u6216 \u7121\u6b0a\u9650\u64cd\u4f5c\u7cfb\u7d71!!").toString());
        messageBox.setText("");
        messageBox.open();
    }
}
