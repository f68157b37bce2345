/*
 * Ends the program when the license window closes while the shared settings still mark the station
 * as unauthorized.
 */
package app.report;

/**
 * 未授權即關閉授權視窗時，結束系統
 */
final class ExitOnCloseListener extends org.eclipse.swt.events.ShellAdapter {
	
	ExitOnCloseListener(final LicenseDialogThread owner) {}

	@Override
	public final void shellClosed(final org.eclipse.swt.events.ShellEvent event) {
		if (!Bootstrap.settings.authorized) {
			Bootstrap.closeAllConnections();
			System.exit(0);
		}
	}
}
