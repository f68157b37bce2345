/*
 * Fills in the text of a virtual table's rows on demand from the dialog's items vector, starting
 * at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VirtualTextListener implements Listener {
	private MultiSelectDialog dialog;

	VirtualTextListener(MultiSelectDialog dialog){
		this.dialog = dialog;
	}

	public final void handleEvent(final Event event) {
		final Widget item = event.item;
		final int start = Math.max(0, event.index);
		// Covers up to visibleRows rows from the event index, capped at the item count. For
		// example, index 8 with 10 visible rows and 12 items sets rows 8 to 11.
		final int end = Math.min(start + dialog.visibleRows, dialog.table.getItemCount());
		for (int i = start; i < end; i++) {
			final TableItem tableItem = dialog.table.getItem(i);
			tableItem.setText((String[]) dialog.items.get(i));
		}

	}
}
