/*
 * Walks back from selectedColumn and focuses the nearest earlier field that is both enabled and
 * editable. At the first field, or with none earlier, focus stays where it is.
 */
package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 上: moves the focus to the previous editable field.
 */
final class CardPunchRunnable extends SelectionAdapter {
	private TableEditorThread owner;

	CardPunchRunnable(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		int i = this.owner.selectedColumn;
		// The decrement comes first, so the current field is skipped; the length check stops an
		// index past the array.
		while ((i = i - 1) >= 0 && i < this.owner.valueTexts.length) {
			if (this.owner.valueTexts[i].getEnabled() && this.owner.valueTexts[i].getEditable()) {
				this.owner.valueTexts[i].setFocus();
				return;
			}
		}
	}
}
