/*
 * Cancels any event whose detail is 2 by clearing the detail to SWT.NONE and setting doit to
 * false; other events pass through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventDetailFilter implements Listener {

	EventDetailFilter(ShiftEntryWindow owner) {
		super();
	}
	
	// filter事件-----------------------------------------------------------------------------------------
	// vetoes every event whose detail is 2
	public final void handleEvent(Event e) { // filter    
		 switch (e.detail) {
			   case 2:
			    e.detail = SWT.NONE;
				e.doit = false;
			 break;
		 }	
	}
	

}
