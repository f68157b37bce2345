/*
 * Clears the stored value for the dialog's format when selected. The matching field of
 * Bootstrap.dataCache and the selected label are both set to empty strings, and then the dialog
 * shell closes.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearListener extends SelectionAdapter
{
	private DateTimeDialog	dialog;
	private final String	format;
	
	ClearListener(final DateTimeDialog DATETIMEDIALOG, final String FORMAT)
	{
		super();
		dialog = DATETIMEDIALOG;
		format = FORMAT;
	}

	@Override
	public final void widgetSelected(final SelectionEvent EVENT)
	{
		// date and Date share dateValue, and time and Time share time; an unrecognised format
		// changes no cache field but still clears the label and closes the dialog.
		if ((format.equals("date")) || (format.equals("Date")))
			Bootstrap.dataCache.dateValue = "";
		else if ((format.equals("time")) || (format.equals("Time")))
			Bootstrap.dataCache.time = "";
		else if (format.equals("date_time"))
			Bootstrap.dataCache.dateTimeValue = "";
		else if (format.equals("month"))
			Bootstrap.dataCache.monthValue = "";
		else if (format.equals("date_tw"))
			Bootstrap.dataCache.dateTwValue = "";
		else if (format.equals("month_tw"))
			Bootstrap.dataCache.monthTwValue = "";
		else if (format.equals("year_tw"))
			Bootstrap.dataCache.yearTwValue = "";
		else if (format.equals("shift"))
			Bootstrap.dataCache.shiftValue = "";
		Bootstrap.queryResults.selectedLabel = "";
		dialog.dialogShell.close();
	}
}
