/*
 * Makes each table row at least as tall as its cell text measured in the event's GC, never
 * shrinking SWT's proposed height. The dialog argument is ignored.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableMeasureListener implements Listener {

	TableMeasureListener(ClassSelectDialog dialog) {

	}

	public final void handleEvent(Event event) {
		TableItem item = (TableItem) event.item;
		String tableRow = item.getText(event.index);
		Point requiredSize = event.gc.textExtent(tableRow);
		event.height = Math.max(event.height, requiredSize.y);
	}
}
