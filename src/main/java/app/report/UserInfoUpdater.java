/*
 * Polls shared print state once a second on the display timer, copying card status, id and name
 * into the owner's labels and trying a login whenever both id and name are present. A successful
 * login, judged by the same settings test as the login button, logs a message, cancels the timer
 * and closes the shell. A failed one shows an error and clears the shared id and name so the same
 * pair is not retried, and polling goes on.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

final class UserInfoUpdater
implements Runnable {
    private SyncTask owner;
    private final boolean isAdmin;

    UserInfoUpdater(SyncTask syncTask, boolean isAdmin) {
        this.owner = syncTask;
        this.isAdmin = isAdmin;
    }

    @Override
    public final void run() {
        // Once the shell is disposed, the pending timer for this runnable is cancelled with a
        // negative delay and no widget is touched; any exception from the display is ignored.
        if (this.owner.shell.isDisposed()) {
            try {
                this.owner.display.timerExec(-1, this);
                return;
            }
            catch (Exception exception) {
                return;
            }
        }
        this.owner.statusLabel.setText(Bootstrap.printState.cardStatus);
        String id = Bootstrap.printState.id;
        String name = Bootstrap.printState.name;
        if (id.length() > 0 && name.length() > 0) {
            this.owner.idLabel.setText(id);
            this.owner.nameLabel.setText(name);
            try {
                // Pauses the calling thread for one second after showing the id and name, before
                // the login attempt.
                Thread.sleep(1000L);
            }
            catch (Exception exception) {
            }
        }
        if (id.length() > 0 && name.length() > 0) {
            String stationCode = this.owner.stationCodeField.getText();
            // id and name go in the places where the button path passes account and password.
            SyncTask.storeCredentials(stationCode, id, name, this.isAdmin);
            if (!this.isAdmin && Bootstrap.settings.exportFieldB.length() > 0 || this.isAdmin && Bootstrap.settings.noteBuffer.length() > 0) {
                if (this.isAdmin) {
                    DbUtil.logMessage("\u767b\u9304\u9ad8\u7d1a\u7ba1\u7406\u54e1\u5bc6\u78bc");
                } else {
                    DbUtil.logMessage("\u9032\u5165\u7cfb\u7d71");
                }
                try {
                    this.owner.display.timerExec(-1, this);
                }
                catch (Exception exception) {
                }
                this.owner.shell.close();
                return;
            }
            MessageBox messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setMessage(new StringBuilder("\u4f7f\u7528\u8005 :").append(id).append(" ").append(name).append("\n\n\u901a\u884c\u78bc\u932f\u8aa4 \u6216 \u7121\u6b0a\u9650\u64cd\u4f5c\u7cfb\u7d71!!").toString());
            messageBox.setText(new StringBuilder(String.valueOf(stationCode)).append(" ").append(id).append(name).toString());
            messageBox.open();
            Bootstrap.printState.id = "";
            Bootstrap.printState.name = "";
            this.owner.idLabel.setText("");
            this.owner.nameLabel.setText("");
        }
        this.owner.statusLabel.setText(Bootstrap.printState.cardStatus);
        // The status turns red when its text contains one particular character, and dark blue
        // otherwise.
        if (this.owner.statusLabel.getText().contains("\u7121")) {
            this.owner.statusLabel.setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
        } else {
            this.owner.statusLabel.setForeground(this.owner.display.getSystemColor(SWT.COLOR_DARK_BLUE));
        }
        // Re-arms itself for one second later; only the success path and the disposed path stop
        // the cycle.
        this.owner.display.timerExec(1000, this);
    }
}
