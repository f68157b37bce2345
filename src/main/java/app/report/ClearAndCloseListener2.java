/*
 * On a button press, empties the shared import-state message and closes the selection window,
 * which ends that window's event loop so its constructor can re-enable the parent.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearAndCloseListener2 extends SelectionAdapter {

	private EmployeeSelectionWindow owner;
	
	ClearAndCloseListener2 (final EmployeeSelectionWindow owner) {
		this.owner = owner;
	}
	
	public final void widgetSelected (final SelectionEvent e) {
    	Bootstrap.importState.message = "";
    	owner.window.close();	    	
	}

}
