/*
 * Selection listener for one button of a group: when that button becomes selected, it clears the
 * selection of the group's other buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final
class RadioGroupSelectionListener extends SelectionAdapter
{ 
	private final Button[] buttons;
	private final int index;
	private final int[] indices;
	 
	RadioGroupSelectionListener(ReportWindow2 reportWindow, Button[] radioButtons, int selectedIndex, int[] buttonIndices)
	{ 
		buttons = radioButtons;
		index = selectedIndex;
		indices = buttonIndices;
	}
	
	// keeps only the selected button of the group checked
	public final
	void widgetSelected(SelectionEvent event)
	{
		// Deselection events do nothing. With indices.length 3 and index 1, buttons 0 and 2 are
		// cleared.
		if (buttons[index].getSelection()) {
			for (int i = 0; i < indices.length; i++) {
				if (i != index) {
					buttons[i].setSelection(false);
				}
			}
		}
	}
}
