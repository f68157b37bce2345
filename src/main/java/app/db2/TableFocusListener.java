package app.db2;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills the master rows of the virtual table on demand, one page from the requested index.
 */
final class TableFocusListener
implements Listener
{
	private RecordEditorThread form;

	TableFocusListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void handleEvent(Event event)
	{
		int end = Math.min(event.index + this.form.mainVisibleRows, this.form.mainTable.getItemCount());
		for (int i = event.index; i < end && i < this.form.mainRows.size(); i++)
		{
			this.form.mainTable.getItem(i).setText(this.form.mainRows.get(i));
		}
	}
}
