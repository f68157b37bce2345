/*
 * Ticks each row of the detail grid. InsertRowListener reads these same ticks to find where to
 * insert.
 */
package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 全選 in edit mode: ticks every detail row.
 */
final class SelectAllRowsListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	SelectAllRowsListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		for (int i = 0; i < this.form.detailGrid.getItemCount(); i++)
		{
			this.form.detailGrid.getItem(i).setChecked(true);
		}
	}
}
