/*
 * Cancel handler for MonthInputDialog: empties the shared note so no month is returned, then
 * closes the dialog shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener4 extends SelectionAdapter
{
	private MonthInputDialog owner;

	CancelListener4(MonthInputDialog owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		Bootstrap.queryResults.note = "";
		this.owner.shell.close();
	}
}
