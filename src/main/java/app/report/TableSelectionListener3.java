/*
 * Copies columns 0, 1 and 2 of the selected item into the owner's island, gun and time fields;
 * nothing is queried or redrawn here.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/* 記住選取交易的島別、槍號與時間，重新整理後仍停在該筆 */
final class TableSelectionListener3 implements Listener {
	private ShiftReport owner;

	TableSelectionListener3(ShiftReport owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		TableItem item = (TableItem) event.item;
		owner.selectedIsland = item.getText(0);
		owner.selectedGunNo = item.getText(1);
		owner.selectedTranTime = item.getText(2);
	}
}
