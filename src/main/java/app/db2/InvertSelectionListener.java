/*
 * Flips the tick of each master table item in one pass, so ticked rows become unticked and the
 * rest become ticked; detail rows are untouched.
 */
package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 反向選: inverts the tick of every master row.
 */
final class InvertSelectionListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	InvertSelectionListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		for (int i = 0; i < this.form.mainTable.getItemCount(); i++)
		{
			this.form.mainTable.getItem(i).setChecked(!this.form.mainTable.getItem(i).getChecked());
		}
	}
}
