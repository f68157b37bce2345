/*
 * Clear handler for DateRangeDialog3: empties the shared begin and end values, so the caller gets
 * no range back, then closes that dialog's shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearRangeListener extends SelectionAdapter
{
	private DateRangeDialog3 owner;

	ClearRangeListener(DateRangeDialog3 owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		Bootstrap.queryResults.beginValue = "";
		Bootstrap.queryResults.endValue = "";
		this.owner.shell.close();
	}
}
