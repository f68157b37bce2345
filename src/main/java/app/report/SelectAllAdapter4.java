/*
 * Checks every item of the owner's table when the control is selected, whatever its previous
 * state.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllAdapter4 extends SelectionAdapter
{
	private TableEditorThread owner;

	SelectAllAdapter4(TableEditorThread parent)
	{
		owner=parent;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		for (int i=0;i<owner.table.getItemCount();i++)
		{
			owner.table.getItems()[i].setChecked(true);
		}
	}
}
