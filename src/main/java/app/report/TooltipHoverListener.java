/*
 * Sets the table tooltip from the cell under the mouse on a PosForm table. Only column 2 of rows 6
 * to 10 gets text, which is looked up from the cell value through PosForm's static helpers;
 * hovering any other cell clears the tooltip.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TooltipHoverListener implements Listener {
	private PosForm owner;

	TooltipHoverListener(PosForm owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Rectangle clientArea = this.owner.table.getClientArea();
		Point pt = new Point(event.x, event.y);
		int start = this.owner.table.getTopIndex();
		// Row indices are absolute item indices, so rows 6 to 10 refer to the same items whatever
		// the scroll position.
		for (int i = start; i < this.owner.table.getItemCount();) {
			boolean isVisible = false;
			// If the table cannot take focus, the handler ends without changing the tooltip.
			if (!this.owner.table.setFocus())
				return;
			TableItem item = this.owner.table.getItem(i);
			for (int j = 0; j < this.owner.table.getColumnCount(); j++) {
				Rectangle rect = item.getBounds(j);
				if (rect.contains(pt)) {
					String text = "";
					if ((i == 6) && (j == 2)) {
						text = PosForm.lookupCdValue(this.owner.table
								.getItem(i).getText(j));
						// Row 6 maps its looked-up code to one of two fixed labels: "5" picks the
						// first, and any other value picks the second.
						if (text.equals("5")) {
							this.owner.table.setToolTipText("自助式");
						} else {
							this.owner.table.setToolTipText("服務式");
						}
					} else if (((i == 7) && j == 2)
							|| ((i == 8) && j == 2)) {
						text = PosForm.lookupCdValue(this.owner.table
								.getItem(i).getText(j));
						this.owner.table.setToolTipText(text);
					} else if ((i == 9) && (j == 2)) {
						text = PosForm.getStatusText(this.owner.table
								.getItem(i).getText(j));
						this.owner.table.setToolTipText(text);
					} else if ((i == 10) && (j == 2)) {
						text = PosForm.lookupCustomerName(this.owner.table
								.getItem(i).getText(j));
						this.owner.table.setToolTipText(text);
					} else if ((i == 10) && (j == 2)) {
						text = PosForm.lookupCustomerName(this.owner.table
								.getItem(i).getText(j));
						this.owner.table.setToolTipText(text);
					} else {
						this.owner.table.setToolTipText("");
					}
					// the hovered cell was handled, stop scanning
					isVisible = false;
					break;
				}
				// A row with no column inside the client area lies below the view, so the scan
				// stops there.
				if ((!isVisible) && (rect.intersects(clientArea))) {
					isVisible = true;
				}
			}
			if (!isVisible)
				return;
			i++;
		}
	}
}
