/*
 * Key handler for the field at a fixed index. F1 fires a Selection event on that field's lookup
 * button when the button is visible. Enter or keypad Enter moves focus to the next field that is
 * enabled and editable.
 */
package app.dbview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Keys on a field: Enter moves to the next editable field, F1 opens the field's lookup.
 */
final class MainWindowUpdater extends KeyAdapter {
	private TableEditorThread owner;
	private final int index;

	MainWindowUpdater(TableEditorThread owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.F1 && this.owner.lookupButtons[this.index].getVisible()) {
			// notifyListeners runs the button's Selection listeners directly, as a click would,
			// with an empty Event.
			this.owner.lookupButtons[this.index].notifyListeners(SWT.Selection, new Event());
		} else if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			// The search starts after this field; at the last editable one Enter does nothing.
			for (int i = this.index + 1; i < this.owner.valueTexts.length; i++) {
				if (this.owner.valueTexts[i].getEnabled() && this.owner.valueTexts[i].getEditable()) {
					this.owner.valueTexts[i].setFocus();
					return;
				}
			}
		}
	}
}
