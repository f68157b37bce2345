/*
 * Makes a set of buttons behave as one radio group. When the button at this adapter's index
 * becomes selected, every other button is cleared.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class RadioGroupSelectionAdapter extends SelectionAdapter {

	private final Button[] buttons;
	
	private final int index;
	
	private final int[] indexes;
	
	RadioGroupSelectionAdapter(InvoiceEditorWindow form, Button[] buttons, int index, int[] indexes) {
		super();
		
		this.buttons = buttons;
		
		this.index = index;
		
		this.indexes = indexes;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		boolean selection = buttons[index].getSelection();
		if (selection) {
			// The loop runs to indexes.length, so indexes must be no longer than buttons.
			for (int i = 0; i < indexes.length; i++) {
                if (i != index) {
                	buttons[i].setSelection(false);
                }
			}
		}
	}
}
