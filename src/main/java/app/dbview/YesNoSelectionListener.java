/*
 * Handles one of a pair of yes/no buttons in the owner's editor, keeping the pair exclusive and
 * writing the matching code into that row's value field.
 */
package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class YesNoSelectionListener extends SelectionAdapter {
	private TableEditorThread owner;
	private final int mode;
	private final int index;
	private final String options;

	YesNoSelectionListener(TableEditorThread owner, int mode, int index, String options) {
		this.owner = owner;
		this.mode = mode;
		this.index = index;
		this.options = options;
	}

	public final void widgetSelected(SelectionEvent event) {
		// Mode 0 selects the first button and mode 1 the second; fields whose option text contains
		// '0=否,1=是' get '0' or '1', all others 'N' or 'Y'.
		if (this.mode == 0) {
			this.owner.choiceButtons[this.index][0].setSelection(true);
			this.owner.choiceButtons[this.index][1].setSelection(false);
			if (this.options.contains("0=否,1=是"))
				this.owner.valueTexts[this.index].setText("0");
			else
				this.owner.valueTexts[this.index].setText("N");
		} else if (this.mode == 1) {
			this.owner.choiceButtons[this.index][1].setSelection(true);
			this.owner.choiceButtons[this.index][0].setSelection(false);
			if (this.options.contains("0=否,1=是"))
				this.owner.valueTexts[this.index].setText("1");
			else
				this.owner.valueTexts[this.index].setText("Y");
		}
		// Any other mode changes no button or value but still moves focus to the value field.
		this.owner.valueTexts[this.index].setFocus();
	}
}
