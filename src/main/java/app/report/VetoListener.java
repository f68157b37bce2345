/*
 * Traverse listener that cancels Escape: it sets detail to TRAVERSE_NONE and doit to false so the
 * traversal does not happen, and lets every other traversal pass unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final 
class VetoListener implements Listener
{
	VetoListener(RecordPickerDialog d) { }

	// swallows the Escape traversal
	public final
	void handleEvent(Event event)
	{
		switch (event.detail) {
			case SWT.TRAVERSE_ESCAPE:
			    event.detail = SWT.TRAVERSE_NONE;
			    event.doit = false;   break;
			default:
			    break;
		}
	}
}
