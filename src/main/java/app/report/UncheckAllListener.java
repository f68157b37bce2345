/*
 * Removes the check mark from every item of the owner's table when its control is selected; it is
 * the counterpart of CheckAllListener.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UncheckAllListener extends SelectionAdapter
{

	private DetailQueryWindow owner;

	UncheckAllListener(DetailQueryWindow owner)
	{
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		for (int r = 0; r < owner.table.getItemCount(); r++)
			owner.table.getItems()[r].setChecked(false);
	}

}
