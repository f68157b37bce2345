package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Only Escape traversal is changed; every other traversal detail keeps its default handling. The
 * window argument is not kept.
 */
final class DetailFilterListener implements Listener {
	 
	DetailFilterListener(RecordWindowThread th) {}
	
	// swallows the Escape traversal so it does not close the shell
	public final void handleEvent(Event event) {
		switch (event.detail) {
			case SWT.TRAVERSE_ESCAPE:
				event.detail = SWT.TRAVERSE_NONE;
				event.doit = false;
				break;
			default:
				break;
		}
	}
}
