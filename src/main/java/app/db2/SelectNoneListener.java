/*
 * Unticks each master table item; the row selection and detail rows are unchanged.
 */
package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 全不選: unticks every master row.
 */
final class SelectNoneListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	SelectNoneListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		for (int i = 0; i < this.form.mainTable.getItemCount(); i++)
		{
			this.form.mainTable.getItem(i).setChecked(false);
		}
	}
}
