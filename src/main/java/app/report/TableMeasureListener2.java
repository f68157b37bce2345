/*
 * Sets each table row's measured height to at least the height of the text in the cell being
 * measured. The window argument is not used.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableMeasureListener2 implements Listener {
	
 	TableMeasureListener2(CancelInvoiceWindow threadUI) {
 		; 
 	}
	
	public final void handleEvent(Event event) {

		TableItem item = (TableItem) event.item;
		Point size = event.gc.textExtent(item.getText(event.index));
		event.height = Math.max(event.height, size.y);
	}
}
