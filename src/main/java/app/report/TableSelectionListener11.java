/*
 * When the shift table's selection changes, the first column of the first selected row becomes the
 * current shift. The detail table and then the item table are reloaded and redrawn.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener11 implements Listener {

	private InventoryView view;

	TableSelectionListener11(final InventoryView view) {
		this.view = view;
	}

	public final void handleEvent(final Event evt) {
       if (evt.detail==SWT.CHECK) return; // 勾選框變更時不切換
		// With nothing selected, the current shift and both tables stay as they were.
		TableItem[] items = this.view.table.getSelection();
		if (items.length > 0) {
            this.view.shiftName = items[0].getText(0);
            this.view.detailRows = this.view.loadDetailRows();
            this.view.refreshDetailTable();
			this.view.itemRows = this.view.loadItemRows();
			this.view.refreshItemTable();
		}
	}
}
