package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 快速編輯 (stock-take details): starts editing the record as 編輯 does.
 */
final class QuickEditListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	QuickEditListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		// A fresh UpdateListener on each press keeps quick edit on exactly the same path as 編輯.
		new UpdateListener(this.form).widgetSelected(event);
	}
}
