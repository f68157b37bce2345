package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Fills rows for a virtual table on demand from shiftRows.
 */
final class TableFillListener3 implements Listener {
	private ShiftReportWindow2 window;
	TableFillListener3(ShiftReportWindow2 window) {
		this.window = window;
	}
	// Fills a page of the virtual table, starting at the requested row, from the loaded shift rows.
	@Override
	public final void handleEvent(final Event event) {
		final Widget item = event.item;
		final int start = Math.max(0, event.index);
		// Filling stops at the table's item count, so shiftRows must hold at least as many rows as
		// the table.
		final int end = Math.min((start + window.rowsPerPage), window.table.getItemCount());
		for (int i = start; i < end; i++) {
			final TableItem tableItem = window.table.getItem(i);
			final String[] rowValues = window.shiftRows.get(i);
			tableItem.setText(rowValues);
		}
	}
}
