/*
 * Closes the identity dialog's shell on Cancel, which ends that dialog's event loop and leaves the
 * pending id and code empty.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener6 extends SelectionAdapter {

	private IdInputDialog dialog;

	CancelListener6(IdInputDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event){
		this.dialog.shell.close();
	}
}
