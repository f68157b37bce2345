/*
 * Handles the license window's cancel button by closing all connections and ending the program
 * with exit status zero.
 */
package app.report;

final class ExitSelectionListener extends org.eclipse.swt.events.SelectionAdapter {
	
	private LicenseDialogThread owner;

	ExitSelectionListener(final LicenseDialogThread owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
		Bootstrap.closeAllConnections();
		System.exit(0);
		owner.authShell.close();
	}
}
