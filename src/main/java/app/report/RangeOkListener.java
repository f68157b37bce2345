/*
 * Confirm handler for DateRangeDialog3 that saves both texts into the shared begin and end values
 * and closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RangeOkListener extends SelectionAdapter
{
	private DateRangeDialog3 owner;

	RangeOkListener(DateRangeDialog3 owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		// Both texts must be exactly five characters long and pass DataUtil.isValidDate; otherwise
		// nothing changes and the dialog stays open.
		if (
			this.owner.startText.getText().length() == 5
			&&
			this.owner.endText.getText().length() == 5
			&&
			DataUtil.isValidDate (this.owner.startText.getText())
			&&
			DataUtil.isValidDate (this.owner.endText.getText())
			)
		{
			Bootstrap.queryResults.beginValue = this.owner.startText.getText();
			Bootstrap.queryResults.endValue = this.owner.endText.getText();
			this.owner.shell.close();
		}
	}
}
