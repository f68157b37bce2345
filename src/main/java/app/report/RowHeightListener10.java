/*
 * MeasureItem handler that makes each table row at least as tall as the text of the cell being
 * measured. The editor passed to the constructor is not kept.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightListener10 implements Listener {
	RowHeightListener10(RecordEditor editor) {
	}

	public final void handleEvent(Event event) {
		String text = ((TableItem) event.item).getText(event.index);
		Point extent = event.gc.textExtent(text);
		// max keeps the taller of the default height and the text height, so rows grow but never
		// shrink.
		event.height = Math.max(event.height, extent.y);
	}

}
