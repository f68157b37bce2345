package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ToolItemEventFilter implements Listener {
	/**
	 * The window argument is accepted but not kept.
	 */
	ToolItemEventFilter(InvoiceRangeWindow p_win) { }
	//
	// suppress escape traversal so the window is not closed by the Escape key
	//
	public final void handleEvent(Event event) {
		// Other traversal details pass through unchanged.
		switch (event.detail) {
			case SWT.TRAVERSE_ESCAPE: {
											event.detail = SWT.TRAVERSE_NONE;
											event.doit = false;
											break;
										}
		}
	}
}
