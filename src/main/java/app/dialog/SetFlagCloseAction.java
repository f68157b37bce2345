/*
 * Records a positive answer through MessageBox2.setConfirmed(true), then closes the shared dialog
 * shell.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SetFlagCloseAction extends SelectionAdapter {
	@Override
	public final void widgetSelected(final SelectionEvent event) {
		MessageBox2.setConfirmed(true);
		MessageBox2.dialogShell.close();
	}
}
