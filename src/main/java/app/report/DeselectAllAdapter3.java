/*
 * Clears the check mark on every row of the editor's master table when its control is selected,
 * and leaves the row selection unchanged.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeselectAllAdapter3 extends SelectionAdapter {

	private EntryWindow editor;

	DeselectAllAdapter3(EntryWindow editor) {
		this.editor = editor;
	}

	public final void widgetSelected(SelectionEvent selectionevent) {
		for (int i = 0; i < editor.masterTable.getItemCount(); i++)
			editor.masterTable.getItems()[i].setChecked(false);
	}
}
