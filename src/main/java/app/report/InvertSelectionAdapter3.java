/*
 * Flips the checked state of every item in the owner's table, so checked rows become unchecked and
 * unchecked rows become checked.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertSelectionAdapter3 extends SelectionAdapter
{
	private TableEditorThread owner;

	InvertSelectionAdapter3(TableEditorThread parent)
	{
		owner=parent;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		for (int i=0;i<owner.table.getItemCount();i++)
		{
			owner.table.getItems()[i].setChecked(!owner.table.getItems()[i].getChecked());
		}
	}
}
