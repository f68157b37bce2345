package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Lets the user pick a month from a quick-select list; the buttons are disabled while it runs so
 * they cannot close the dialog mid-selection.
 */
final class MonthPickerListener extends SelectionAdapter
{
	/** constructor parameters */
	private MonthInputDialog owner;

	/** constructor */
	MonthPickerListener(MonthInputDialog owner)
	{
		super();
		this.owner = owner;
	}

	/** click listener */
	public final void widgetSelected(SelectionEvent e)
	{
		/** disable buttons */
		this.owner.cancel.setEnabled(false);
		this.owner.okButton.setEnabled(false);
			
		/** call quick select */
		new Thread(new QuickSelect(
			this.owner.shell,
			"",
			"inv_month",
			this.owner.monthText.getText()))
			.start();

		/** apply selected month */
		if (Bootstrap.queryResults.items.size()>0)
		{
			// Only the first item is used. A six-character value is rounded through the even-month
			// helper, and "0" clears the field; anything else is ignored.
			String newMonth = Bootstrap.queryResults.items.get(0);
			if
			(
				newMonth.length()==6
			)
			{
				// simply set month value
				this.owner.monthText.setText(DataUtil.roundToBimonth(newMonth));
			}
			else
			if
			(
				newMonth.equals("0")
			)
			{
				// set month value to ""
				this.owner.monthText.setText("");
			}
		}

		/** enable buttons */
		this.owner.cancel.setEnabled(true);
		this.owner.okButton.setEnabled(true);
	}
}
