/*
 * Vetoes Escape traversal, so pressing Escape does not close the shell; every other traversal
 * detail passes through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShellResizeListener4 implements Listener {
	
	ShellResizeListener4 (SalesWindow salesWindow){
		super();
	}
	
	public final void handleEvent(Event event) {
		 switch (event.detail) 
	        {
	            case SWT.TRAVERSE_ESCAPE:
	                //Do not close the shell on pressing escape
	                event.detail = SWT.TRAVERSE_NONE;
	                // Setting doit to false is what cancels the traversal.
	                event.doit= false;
	                break;
	            default:
	        }
	}
}
