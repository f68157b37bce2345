/*
 * Checks every row in all of the owner's tables when its button is pressed, then colors checked
 * rows red and unchecked rows black.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

final class SelectAllListener extends SelectionAdapter {

	private EmployeeSelectionWindow owner;
	private final Display display;
	
	SelectAllListener (final EmployeeSelectionWindow owner, final Display display) {
		this.owner = owner;
		this.display = display;
	}
	
	public final void widgetSelected (final SelectionEvent e) {
    	for (int i = 0; i < owner.tables.length; i++) {
			for (int j = 0; j < owner.tables[i].getItemCount(); j++) {
				owner.tables[i].getItems()[j].setChecked(true);
			}
		}
		// Recolored in a second pass because setChecked does not raise the selection event that
		// would make CheckedColorListener do it; after the first pass every row takes the red
		// branch.
		for (int i = 0; i < owner.tables.length; i++) {		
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
