/*
 * Handles a measure-item event by raising the row height to fit the cell text as measured in the
 * event's GC; Math.max means the height only grows, never shrinks.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemHeightListener6 implements Listener {

	ItemHeightListener6(InvoiceEditorWindow form) {
	}
	
	public final void handleEvent(Event e) {
		TableItem item = (TableItem)e.item;
		
		String text = item.getText(e.index);
		
		Point size = e.gc.textExtent(text);
		
		e.height = Math.max(e.height, size.y);
	}
}
