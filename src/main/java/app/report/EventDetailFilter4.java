/*
 * Strips the selected state from an incoming event: when detail is SWT.SELECTED it resets detail
 * to NONE and sets doit false; any other detail passes through untouched.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventDetailFilter4 implements Listener {
	
    EventDetailFilter4(InvoiceMainFrame inMainFrame){
	}
	 
	@Override
    public final void handleEvent(Event event) {
	   	switch (event.detail) {
	   	case SWT.SELECTED:	
	   	    event.detail = SWT.NONE;
	   	    event.doit = false;
	   		break;
	   	}
	 }
	 
}
