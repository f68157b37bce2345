package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 下: moves the focus to the same column of the detail row below.
 */
final class DownListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	DownListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		// A negative row in lastCell means there is no cell to start from, so the button does
		// nothing.
		if (this.form.lastCell[0] >= 0)
		{
			RecordEditorThread.focusBelow(this.form.detailTexts, this.form.lastCell[0], this.form.lastCell[1]);
		}
	}
}
