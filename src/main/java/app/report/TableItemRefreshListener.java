package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableItemRefreshListener implements Listener {
	private TankTestFrame owner;

	TableItemRefreshListener(TankTestFrame owner) {
		this.owner = owner;
	}

	/**
	 * Fills the rows from event.index up to rowsPerPage rows ahead, or to the end of the table,
	 * with shiftRecords entries that share the row's index.
	 */
	public final void handleEvent(Event event) {
		Widget rcd = event.item;
		int begin = Math.max(0, event.index);
		int end = Math.min(begin + owner.rowsPerPage, owner.table.getItemCount());
		
		for(int i=begin; i<end; i++) {
			TableItem undeterminedItem;
			undeterminedItem = owner.table.getItem(i);
			undeterminedItem.setText((String[]) owner.shiftRecords.get(i));
		}
	}
}
