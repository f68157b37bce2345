/*
 * Sets the event height to 20, fixing the row height for every event it receives.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener13 implements Listener
{
	RowHeightListener13(TableEditorThread parent)
	{
	}

	public final void handleEvent(Event event)
	{
		event.height=20;
	}
}
