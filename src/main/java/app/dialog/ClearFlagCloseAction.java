/*
 * Records a negative answer through MessageBox2.setConfirmed(false), then closes the shared dialog
 * shell.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearFlagCloseAction extends SelectionAdapter {
	@Override
	public final void widgetSelected(final SelectionEvent event) {
		MessageBox2.setConfirmed(false);
        MessageBox2.dialogShell.close();
	}
}
