/*
 * Sets the check box on every row of the editor's main table when the bound widget is selected,
 * leaving row selection untouched.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllAdapter2 extends SelectionAdapter {
	private RecordEditor host;

	SelectAllAdapter2(RecordEditor editor) {
		this.host = editor;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < this.host.mainTable.getItemCount(); ++i) {
			this.host.mainTable.getItems()[i].setChecked(true);
		}

	}
}
