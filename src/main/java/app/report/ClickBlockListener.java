/*
 * Vetoes events whose detail equals 2 by zeroing detail and clearing doit; all other events pass
 * through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ClickBlockListener implements Listener {

	ClickBlockListener(ShiftReportWindow2 window) {
	    super();
	}

	public final void handleEvent(Event e) {
	    switch (e.detail) {
	    case 2:
	       e.detail=0;
	       e.doit=false;
	       break;
	    }
	}

}
