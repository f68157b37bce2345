/*
 * Recolors every row in all of the owner's tables after a selection event in any one of them:
 * checked rows get red text and unchecked rows black. The table index only picks which table's
 * selection is read, and the stored display is used to build the colors.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CheckedColorListener implements Listener {

	private EmployeeSelectionWindow owner;	
	private final int tableIndex;
	private final Display display;
	
	CheckedColorListener (final EmployeeSelectionWindow owner, final int tableIndex, final Display display) {
		this.owner = owner;
		this.tableIndex = tableIndex;
		this.display = display;
	}
		
	public final void handleEvent (final Event event) {
	    if (event.detail != SWT.CHECK) {
	      owner.tables[tableIndex].getSelection();
	    }
		
		// reset all colors
		for (int i = 0; i < owner.tables.length; i++) {		
			// All tables are scanned, not only the one that fired, so colors match check states
			// everywhere after any single change.
			for (int j = 0; j < owner.tables[i].getItemCount(); j++) {
				if (owner.tables[i].getItems()[j].getChecked())  {
					owner.tables[i].getItems()[j].setForeground(new Color(display, new RGB(255, 0, 0)));
				} else {
					owner.tables[i].getItems()[j].setForeground(new Color(display, new RGB(0, 0, 0)));					
				}
			}
		}
						
	}

}
