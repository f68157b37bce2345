/*
 * Closes the shared MessageBox2 dialog shell when the attached control is selected.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelDialogAction extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent event) {
        MessageBox2.dialogShell.close();
	}
}
