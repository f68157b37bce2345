package app.db2;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills each master row of the virtual table when it is asked for.
 */
final class TableFocusListener
implements Listener
{
	private RecordEditorThread form;

	TableFocusListener(RecordEditorThread form)
	{
		this.form = form;
	}

	/**
	 * Reads form.mainRows on every request, so a reloaded list is used as soon as the table asks
	 * again.
	 */
	@Override
	public final void handleEvent(Event event)
	{
		// only the requested item: GTK also asks while the rows are being cleared
		if (event.index >= 0 && event.index < this.form.mainRows.size())
		{
			((TableItem) event.item).setText(this.form.mainRows.get(event.index));
		}
	}
}
