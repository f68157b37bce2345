/*
 * Fills table rows with string arrays from a shared Vector, where element i gives row i's column
 * texts. Each event fills rows from event.index, clamped at 0, through the table end. Example:
 * index 3 with ten elements and ten items sets rows 3 to 9.
 */
package app.dialog;

import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class RowArrayPopulator implements Listener {
	private final Vector rows;
	private final Table table;

	RowArrayPopulator(Vector rows, Table table) {
		this.rows = rows;
		this.table = table;
	}

	@Override
	public final void handleEvent(Event event) {
		Widget item = event.item;
		int min = Math.min(event.index + rows.size(), table.getItemCount());

		for (int i = Math.max(0, event.index); i < min; i++) {
			TableItem tableItem = table.getItem(i);
			tableItem.setText((String[]) rows.get(i));
		}
	}
}
