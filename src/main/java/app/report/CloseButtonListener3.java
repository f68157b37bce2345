package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the dialog that holds the button when the button is selected.
 */
final class CloseButtonListener3 extends SelectionAdapter {
	public final void widgetSelected(final SelectionEvent event) {
		((org.eclipse.swt.widgets.Control) event.widget).getShell().close();
	}
}
