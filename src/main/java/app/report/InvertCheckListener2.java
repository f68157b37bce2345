/*
 * Flips the check box of each row in the owner's detail table, so checked rows become unchecked
 * and the rest checked; an empty table changes nothing.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvertCheckListener2 extends SelectionAdapter
{

	private DetailQueryWindow owner;

	InvertCheckListener2(DetailQueryWindow owner)
	{
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		for (int r = 0; r < owner.table.getItemCount(); r++)
			owner.table.getItems()[r].setChecked(!owner.table.getItems()[r].getChecked());
	}

}
