package app.dbview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Cancels Escape traversal so only the 離開 tool closes the editor.
 */
final class DataLoader implements Listener {

	DataLoader(TableEditorThread owner) {
	}

	public final void handleEvent(Event event) {
		// 2 is SWT.TRAVERSE_ESCAPE.
		if (event.detail == SWT.TRAVERSE_ESCAPE) {
			// Clearing both cancels the traversal, so Escape cannot close the editor.
			event.detail = 0;
			event.doit = false;
		}
	}
}
