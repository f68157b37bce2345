/*
 * Sets the stored value for the dialog's format to the string "0" and the selected label to the
 * string "null", then closes the dialog shell. It mirrors the clear listener but leaves a zero
 * marker instead of an empty string.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetZeroListener extends SelectionAdapter
{
	private DateTimeDialog	dialog;
	private final String	format;
	
	ResetZeroListener(final DateTimeDialog DATETIMEDIALOG, final String FORMAT)
	{
		super();
		dialog = DATETIMEDIALOG;
		format = FORMAT;
	}

	public final void widgetSelected(final SelectionEvent EVENT)
	{
		// date and Date share dateValue, and time and Time share time; any other format resets
		// only the label.
		if ((format.equals("date")) || (format.equals("Date")))
			Bootstrap.dataCache.dateValue = "0";
		else if ((format.equals("time")) || (format.equals("Time")))
			Bootstrap.dataCache.time = "0";
		else if (format.equals("date_time"))
			Bootstrap.dataCache.dateTimeValue = "0";
		else if (format.equals("month"))
			Bootstrap.dataCache.monthValue = "0";
		else if (format.equals("date_tw"))
			Bootstrap.dataCache.dateTwValue = "0";
		else if (format.equals("month_tw"))
			Bootstrap.dataCache.monthTwValue = "0";
		else if (format.equals("year_tw"))
			Bootstrap.dataCache.yearTwValue = "0";
		else if (format.equals("shift"))
			Bootstrap.dataCache.shiftValue = "0";
		Bootstrap.queryResults.selectedLabel = "null";
		dialog.dialogShell.close();
	}
}
