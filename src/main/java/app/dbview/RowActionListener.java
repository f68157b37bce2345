/*
 * Focus listener tied to one value field by its index; gaining focus stores that index in the
 * owner's selectedColumn, which MenuSelectionListener scans forward from.
 */
package app.dbview;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Remembers the focused field for the 上/下 buttons and tints it orange while it has focus.
 */
final class RowActionListener implements FocusListener {
	private TableEditorThread owner;
	private final int index;

	RowActionListener(TableEditorThread owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void focusGained(FocusEvent event) {
		this.owner.selectedColumn = this.index;
		this.owner.valueTexts[this.index].setBackground(new Color(this.owner.display, new RGB(255, 128, 0)));
		// Selecting the whole text lets the next typed value replace it.
		this.owner.valueTexts[this.index].selectAll();
	}

	public final void focusLost(FocusEvent event) {
		this.owner.valueTexts[this.index].setBackground(new Color(this.owner.display, new RGB(255, 255, 255)));
	}
}
