package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the dialog held in mod_grp_traffic2 when the button is selected.
 */
final class CloseButtonListener3 extends SelectionAdapter {
	public final void widgetSelected(final SelectionEvent event) {
		mod_grp_traffic2.dialog.close();
	}
}
