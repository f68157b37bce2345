/*
 * OK handler for RangeSettingsDialog: rebuilds the shared rows with one entry per range line, in
 * checkbox order, then sets rowsSelected and closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmRangeListener extends SelectionAdapter
{
	private RangeSettingsDialog owner;

	ConfirmRangeListener(RangeSettingsDialog owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected (SelectionEvent e)
	{
		/** reset queryResults.rows */
		Bootstrap.queryResults.clearRows();

		/** update ranges:queryResults.rows */
		for (int i=0; i<this.owner.checkBoxes.length; i++)
		{
			// The entry order matters because RangeSettingsDialog restores index 0 as the checkbox
			// state and indexes 1 and 2 as the from and to texts.
			String isSelected
			=
			this.owner.checkBoxes[i].getSelection() ? "Y" : "N";
			
			String fieldData1 = this.owner.fromTexts[i].getText();
			String fieldData2 = this.owner.toTexts[i].getText();

			Bootstrap.queryResults.addRow
			(
					new String[] { isSelected, fieldData1, fieldData2 }
			);
		}

		Bootstrap.queryResults.rowsSelected = true;

		/** close shell */
		owner.shell.close();
	}
}
