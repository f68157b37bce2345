/*
 * On a table selection that is not a checkbox toggle, copies the first selected item's first seven
 * columns into the owner's selection keys and reloads the detail table for that row.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

//表格選取事件
final class TableSelectionListener7 implements Listener {

	private CreditDetailWindow owner;

	TableSelectionListener7(CreditDetailWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		// Checkbox clicks return early, so toggling a check does not change the selected
		// transaction.
		if (event.detail == SWT.CHECK) return;
		
		TableItem selectedItems[] = owner.table.getSelection();
		if (selectedItems.length > 0) {
			owner.shift = selectedItems[0].getText(0);
			owner.island = selectedItems[0].getText(1);
			owner.gunNo = selectedItems[0].getText(2);
			owner.tranTime = selectedItems[0].getText(3);
			owner.customerId = selectedItems[0].getText(4);
			owner.carNo = selectedItems[0].getText(5);
			owner.mileage = selectedItems[0].getText(6);
			//重新整理副明細表
			owner.detailRows = owner.queryDetailRows();
			owner.refreshDetailTable();
		}
	}
}
