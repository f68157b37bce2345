/*
 * Flips the check state of every row in the editor's main table when selected, so checked rows
 * become unchecked and unchecked rows become checked.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertSelectionAdapter extends SelectionAdapter {
	private RecordEditor host;

	InvertSelectionAdapter(RecordEditor editor) {
		this.host = editor;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < this.host.mainTable.getItemCount(); ++i) {
			this.host.mainTable.getItems()[i].setChecked(!this.host.mainTable.getItems()[i].getChecked());
		}

	}
}
