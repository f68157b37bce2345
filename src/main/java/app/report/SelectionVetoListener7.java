/*
 * Vetoes selections: when detail is SWT.SELECTED it resets detail to SWT.NONE and sets doit to
 * false, and leaves other details unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionVetoListener7 implements Listener {
	SelectionVetoListener7(InvoiceEditorWindow _this) {
	}

	public final void handleEvent(Event e) {
		switch (e.detail) {
		case SWT.SELECTED:
			e.detail = SWT.NONE;
			e.doit = false;
			return;
		}
	}
}
