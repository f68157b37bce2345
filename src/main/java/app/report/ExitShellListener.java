/*
 * When the shell closes while exportFieldB is still empty, all connections are closed and the
 * process exits; otherwise closing goes ahead normally. exportFieldB is the field the login button
 * checks for a non-admin login.
 */
package app.report;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class ExitShellListener
extends ShellAdapter {
    ExitShellListener(SyncTask syncTask) {
    }

    @Override
    public final void shellClosed(ShellEvent shellEvent) {
        if (Bootstrap.settings.exportFieldB.length() == 0) {
            Bootstrap.closeAllConnections();
            System.exit(0);
        }
    }
}
