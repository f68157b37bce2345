/*
 * Finds the lowest ticked detail row and calls RecordEditorThread.shiftRowsDown with that index.
 * Then every tick is cleared. With no row ticked it only shows a message and changes nothing.
 */
package app.db2;

import app.dialog.MessageBox2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 插入一行: opens an empty detail row above the first ticked one, then clears the ticks.
 */
final class InsertRowListener
extends SelectionAdapter
{
	private RecordEditorThread form;

	InsertRowListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		int itemIndex = -1;
		for (int i = 0; i < this.form.detailGrid.getItemCount(); i++)
		{
			if (this.form.detailGrid.getItem(i).getChecked())
			{
				// break keeps the first tick, so with rows 2 and 5 ticked the shift starts at 2.
				itemIndex = i;
				break;
			}
		}
		if (itemIndex < 0)
		{
			MessageBox2.showMessage(this.form.mainShell, "沒有勾選要插入行號!!", true);
			return;
		}
		RecordEditorThread.shiftRowsDown(this.form.detailTexts, itemIndex);
		for (int i = 0; i < this.form.detailGrid.getItemCount(); i++)
		{
			this.form.detailGrid.getItem(i).setChecked(false);
		}
	}
}
