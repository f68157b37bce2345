package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sets this key's shared format field to "0" and the selected label to the text "null", then
 * closes the dialog.
 */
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
		if ((format.equals("date")) || (format.equals("Date")))
			AppContext.formatValues.dateValue = "0";
		else if ((format.equals("time")) || (format.equals("Time")))
			AppContext.formatValues.time = "0";
		else if (format.equals("date_time"))
			AppContext.formatValues.dateTimeValue = "0";
		else if (format.equals("month"))
			AppContext.formatValues.monthValue = "0";
		else if (format.equals("date_tw"))
			AppContext.formatValues.dateTwValue = "0";
		else if (format.equals("month_tw"))
			AppContext.formatValues.monthTwValue = "0";
		else if (format.equals("year_tw"))
			AppContext.formatValues.yearTwValue = "0";
		else if (format.equals("shift"))
			AppContext.formatValues.shiftValue = "0";
		// The label is the four-letter string "null", not a null reference; an unknown key changes
		// only the label.
		AppContext.dataStore.selectedLabel = "null";
		dialog.dialogShell.close();
	}
}
