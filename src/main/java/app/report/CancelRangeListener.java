/*
 * Cancel handler for RangeSettingsDialog: clears the shared rowsSelected flag so callers ignore
 * any edited ranges, then closes the dialog shell without touching rows.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelRangeListener extends SelectionAdapter
{
	private RangeSettingsDialog owner;

	CancelRangeListener(RangeSettingsDialog owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected (SelectionEvent e)
	{
		/** mark ranges as not confirmed */
		Bootstrap.queryResults.rowsSelected = false;

		/** close shell */
		this.owner.shell.close();
	}
}
