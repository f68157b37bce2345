/*
 * Ticks each master table item; rows already ticked stay ticked, and the row selection and detail
 * rows are unchanged.
 */
package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 全選: ticks every master row.
 */
final class SelectAllListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	SelectAllListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		for (int i = 0; i < this.form.mainTable.getItemCount(); i++)
		{
			this.form.mainTable.getItem(i).setChecked(true);
		}
	}
}
