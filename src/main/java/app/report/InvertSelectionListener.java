/*
 * Flips the check state of every row in all of the owner's tables when its button is pressed, then
 * recolors each row, red when now checked and black when not, the same rule CheckedColorListener
 * applies.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

final class InvertSelectionListener extends SelectionAdapter {

	private EmployeeSelectionWindow owner;
	private final Display display;
	
	InvertSelectionListener (final EmployeeSelectionWindow owner, final Display display) {
		this.owner = owner;
		this.display = display;
	}
	
	public final void widgetSelected (final SelectionEvent e) {
    	for (int i = 0; i < owner.tables.length; i++) {
			for (int j = 0; j < owner.tables[i].getItemCount(); j++) {
				// A row checked before the press ends unchecked, and the reverse.
				if (owner.tables[i].getItems()[j].getChecked()) {
					owner.tables[i].getItems()[j].setChecked(false);
				} else {
					owner.tables[i].getItems()[j].setChecked(true);					
				}
			}
		}
		
		// A separate recolor pass is needed because setChecked called from code does not raise the
		// table's selection event, so CheckedColorListener does not run.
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
