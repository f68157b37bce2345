package app.dbview;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Makes each row at least as tall as its text.
 */
final class AppContext3 implements Listener {

	AppContext3(TableEditorThread owner) {
	}

	public final void handleEvent(Event event) {
		Point extent = event.gc.textExtent(((TableItem) event.item).getText(event.index));
		// Taking the maximum only grows a row: a taller text height replaces the default, never a
		// smaller one.
		event.height = Math.max(event.height, extent.y);
	}
}
