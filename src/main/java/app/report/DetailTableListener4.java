package app.report;

import java.util.Vector;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Edits one invoice line: the product is picked from the product list (the arrow or code cell),
 * or typed by name on manual ("M") invoices; quantity and unit price are typed and the line
 * amount and the totals are recalculated; the note is typed.
 */
final class DetailTableListener4 implements Listener {
	private final InvoiceMainFrame owner;
	private final String invoiceType;

	DetailTableListener4(InvoiceMainFrame owner, String invoiceType) {
		this.owner = owner;
		this.invoiceType = invoiceType;
	}

	/**
	 * Only the first cell under the click is handled; the method returns right after it.
	 */
	public final void handleEvent(Event event) {
		Point point = new Point(event.x, event.y);
		for (int index = owner.detailTable.getTopIndex(); index < owner.detailTable.getItemCount(); index++) {
			final TableItem item = owner.detailTable.getItem(index);
			final int row = index;
			for (int column = 0; column < owner.detailTable.getColumnCount(); column++) {
				if (!item.getBounds(column).contains(point))
					continue;
				// Recalculates the amount and totals for this row once a cell has changed.
				Runnable recalc = new Runnable() {
					public void run() {
						owner.recalcDetailAmount(row);
					}
				};
				if (column <= 1) {
					Bootstrap.queryResults.clearItems();
					new Thread(new QuickSelect(owner.shell, "product", "prd", item.getText(1))).start();
					Vector items = Bootstrap.queryResults.items;
					// A first result of "null" clears the line. Any other non-empty code fills the
					// code, name and unit price into columns 1, 2 and 4. Fewer than three results
					// change nothing.
					if (items.size() >= 3 && ((String) items.get(0)).equals("null")) {
						for (int c = 1; c < owner.detailTable.getColumnCount(); c++)
							item.setText(c, "");
						recalc.run();
					} else if (items.size() >= 3 && ((String) items.get(0)).length() > 0) {
						item.setText(1, (String) items.get(0));
						item.setText(2, (String) items.get(1));
						item.setText(4, (String) items.get(2));
						// An empty quantity defaults to 1 so the line amount is not zero.
						if (item.getText(3).length() == 0)
							item.setText(3, "1");
						recalc.run();
					}
				} else if (column == 2 && invoiceType.startsWith("M")) {
					new CellTextEditor(owner.detailTable, item, 2, 40, "", false, recalc);
				} else if (column == 3 || column == 4) {
					// Quantity and unit price accept only digits and a dot, up to 10 characters.
					new CellTextEditor(owner.detailTable, item, column, 10, "0123456789.", false, recalc);
				} else if (column == 6) {
					// The note does not affect any amount, so no recalculation is run.
					new CellTextEditor(owner.detailTable, item, 6, 40, "", false, null);
				}
				// Column 5 and any other column get no editor.
				return;
			}
		}
	}
}
