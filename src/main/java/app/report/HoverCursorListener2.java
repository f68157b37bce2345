/*
 * Mouse listener for the owner's detail table that shows a hand cursor and an edit tooltip when
 * the pointer is over a cell. It scans rows from the first visible one and checks each column's
 * bounds against the event position.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class HoverCursorListener2 implements Listener {
	
	private InvoiceRangeDialog3 owner;

	HoverCursorListener2(InvoiceRangeDialog3 owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {

		Rectangle clientArea = this.owner.detailTable.getClientArea();
		Point pt = new Point(event.x, event.y);
		int index = this.owner.detailTable.getTopIndex();

		// The scan stops at the first row with no cell overlapping the client area, which is the
		// first row below the visible part, so the work stays bounded by the visible rows.
		while (index < this.owner.detailTable.getItemCount()) {
			boolean visible = false;
			final TableItem item = this.owner.detailTable.getItem(index);
			for (int i = 0; i < this.owner.detailTable.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					// The shared system hand cursor is used, so nothing needs disposing here.
					this.owner.detailTable.setCursor(Display
							.getDefault().getSystemCursor(SWT.CURSOR_HAND));
					this.owner.detailTable.setToolTipText("按我修改明細");
					return;
				}
				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}
			if (!visible)
				return;
			index++;
		}
	}
}
