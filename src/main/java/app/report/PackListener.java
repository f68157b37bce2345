/*
 * Handles the 整理畫面 button by packing the range dialog's shell to the preferred size of its
 * contents.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PackListener extends SelectionAdapter
{
	private RangeSettingsDialog owner;

	PackListener(RangeSettingsDialog owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		/** pack display screen */
		this.owner.shell.pack();
	}
}
