package app.db2;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills each detail row of the virtual grid when it is asked for.
 */
final class DetailSelectListener
implements Listener
{
	private RecordEditorThread form;

	DetailSelectListener(RecordEditorThread form)
	{
		this.form = form;
	}

	/**
	 * Reads form.detailRows on every request, so a reloaded list is used as soon as the grid asks
	 * again.
	 */
	@Override
	public final void handleEvent(Event event)
	{
		// only the requested item: GTK also asks while the rows are being cleared
		if (event.index >= 0 && event.index < this.form.detailRows.size())
		{
			((TableItem) event.item).setText(this.form.detailRows.get(event.index));
		}
	}
}
