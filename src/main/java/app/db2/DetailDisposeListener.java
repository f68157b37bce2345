package app.db2;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Makes each detail row at least as tall as its text.
 */
final class DetailDisposeListener
implements Listener
{

	DetailDisposeListener(RecordEditorThread form)
	{
	}

	@Override
	public final void handleEvent(Event event)
	{
		Point extent = event.gc.textExtent(((TableItem) event.item).getText(event.index));
		// Taking the maximum only grows a row: a taller text height replaces the default, never a
		// smaller one.
		event.height = Math.max(event.height, extent.y);
	}
}
