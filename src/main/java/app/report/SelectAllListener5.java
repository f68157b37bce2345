/*
 * Inverts the checked state of every table row, so checked rows become unchecked and unchecked
 * rows become checked.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllListener5 extends SelectionAdapter {

	private DetailQueryWindow owner;

	SelectAllListener5(DetailQueryWindow g) {
		this.owner = g;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < this.owner.table.getItemCount(); i++) {
			this.owner.table.getItems()[i].setChecked(!this.owner.table.getItems()[i].getChecked());
		}
	}
}
