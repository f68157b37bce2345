/*
 * Click listener for the owner's detail table: it finds the cell under the pointer among the
 * visible rows and, when that row's first column is two characters long, opens an
 * InvoiceEditWindow on its own thread with that row's four values, then reloads and redraws the
 * owner's data.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowActionListener implements Listener {
	
	private InvoiceRangeDialog3 owner;
	private final String configKey ;

	RowActionListener(InvoiceRangeDialog3 owner,String configKey) {
		this.owner = owner;
		this.configKey = configKey ;
	}

	public final void handleEvent(Event event) {

		Rectangle clientArea = this.owner.detailTable.getClientArea();
		Point pt = new Point(event.x, event.y);
		int index = this.owner.detailTable.getTopIndex();

		while (index < this.owner.detailTable.getItemCount()) {
			boolean visible = false;
			final TableItem item = this.owner.detailTable.getItem(index);
			for (int i = 0; i < this.owner.detailTable.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					String island = item.getText(0);
					String panel = item.getText(1);
					String invStart = item.getText(2);
					String invEnd = item.getText(3);
					// Rows whose first column is not two characters long are ignored and the scan
					// goes on.
					if (island.length() == 2) {
						// 修改明細
						new Thread(new InvoiceEditWindow (this.owner.shell,this.configKey,island,panel,invStart,invEnd)).start();
						// The reload runs as soon as start() returns, without waiting for the edit
						// window; break then leaves the column loop for this row.
						this.owner.detailRows = this.owner.loadDetails(configKey );
						this.owner.refreshSummary();
						this.owner.refreshDetails();
						break;
					}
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
