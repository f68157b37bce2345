/*
 * OK handler for MonthInputDialog: copies the month field into the shared note, which the dialog's
 * constructor reuses as its default month on the next open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmListener5 extends SelectionAdapter
{
	private MonthInputDialog owner;

	ConfirmListener5(MonthInputDialog owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		Bootstrap.queryResults.note = this.owner.monthText.getText();
		this.owner.shell.close();
	}
}
