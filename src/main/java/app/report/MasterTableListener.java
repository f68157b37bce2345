/*
 * Finds the row whose value column holds the click, scanning from the first visible row, and opens
 * the editor for that row only; clicks on other rows or outside column 1 do nothing.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Edits the value cells of the invoice header that the user may change: the buyer's uniform
 * number (row 4), the car number (row 5) and the tax type (row 8, picked from a list).
 */
final class MasterTableListener implements Listener {
	private final InvoiceMainFrame owner;

	MasterTableListener(InvoiceMainFrame owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Point point = new Point(event.x, event.y);
		for (int index = owner.masterTable.getTopIndex(); index < owner.masterTable.getItemCount(); index++) {
			final TableItem item = owner.masterTable.getItem(index);
			if (!item.getBounds(1).contains(point))
				continue;
			// Row 5 passes def[4] parsed as an int and row 8 passes def[0], so both must be set in
			// masterColumns.
			String[] def = (String[]) owner.masterColumns.get(index);
			if (index == 4) {
				new CellTextEditor(owner.masterTable, item, 1, 8, "0123456789", false, new Runnable() {
					public void run() {
						// After editing, the new uniform number is stored in companyUid and the
						// group caption shows the name looked up for it.
						owner.companyUid = item.getText(1);
						owner.group.setText(InvoiceMainFrame.queryCompanyName(owner.companyUid));
					}
				});
			} else if (index == 5) {
				new CellTextEditor(owner.masterTable, item, 1, Integer.valueOf(def[4]), "", true, null);
			} else if (index == 8) {
				// Old results are cleared first so a stale pick is not applied; the cell and
				// totals change only when the first result is a non-empty string.
				Bootstrap.queryResults.clearItems();
				new Thread(new QuickSelect(owner.shell, owner.masterTableName, def[0], item.getText(1))).start();
				Vector items = Bootstrap.queryResults.items;
				if (items.size() > 0 && ((String) items.get(0)).length() > 0) {
					item.setText(1, (String) items.get(0));
					owner.recalcTotals();
				}
			}
			return;
		}
	}
}
