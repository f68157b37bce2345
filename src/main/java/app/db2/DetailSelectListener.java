package app.db2;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills the detail rows of the virtual grid on demand, one page from the requested index.
 */
final class DetailSelectListener
implements Listener
{
	private RecordEditorThread form;

	DetailSelectListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void handleEvent(Event event)
	{
		int end = Math.min(event.index + this.form.detailRowCount, this.form.detailGrid.getItemCount());
		for (int i = event.index; i < end && i < this.form.detailRows.size(); i++)
		{
			this.form.detailGrid.getItem(i).setText(this.form.detailRows.get(i));
		}
	}
}
