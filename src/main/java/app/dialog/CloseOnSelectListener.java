/*
 * Cancel action for selectRow's dialog: empties the shared selection text, then closes
 * MessageBox2.dialogShell.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseOnSelectListener extends SelectionAdapter {

	public final void widgetSelected(SelectionEvent se) {
		MessageBox2.setSelectedText("");
		MessageBox2.dialogShell.close();
	}
}
