package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 上: moves the focus to the same column of the detail row above.
 */
final class UpListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	UpListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		int row = this.form.lastCell[0];
		int col = this.form.lastCell[1];
		// The row >= 0 test stops the search when no cell is recorded; rows with no editable field
		// in this column are skipped.
		for (int i = row - 1; row >= 0 && i >= 0; i--)
		{
			if (this.form.detailTexts[i][col] != null && this.form.detailTexts[i][col].getEditable())
			{
				this.form.detailTexts[i][col].setFocus();
				return;
			}
		}
	}
}
