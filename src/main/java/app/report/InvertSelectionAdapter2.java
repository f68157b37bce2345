/*
 * Flips the check state of each master-table row when its control is selected, so checked rows
 * become unchecked and unchecked rows become checked, and leaves the selection unchanged.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertSelectionAdapter2 extends SelectionAdapter {

	private EntryWindow editor;

	InvertSelectionAdapter2(EntryWindow editor) {
		this.editor = editor;
	}

	public final void widgetSelected(SelectionEvent e) {
		for (int i = 0; i < editor.masterTable.getItemCount(); i++)
			editor.masterTable.getItems()[i].setChecked(!editor.masterTable.getItems()[i].getChecked());

	}
}
