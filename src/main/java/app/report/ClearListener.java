package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Empties this key's shared format field and the selected label, then closes the dialog.
 */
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
		// Upper and lower case keys share one field, as in the confirm listener.
		if ((format.equals("date")) || (format.equals("Date")))
			AppContext.formatValues.dateValue = "";
		else if ((format.equals("time")) || (format.equals("Time")))
			AppContext.formatValues.time = "";
		else if (format.equals("date_time"))
			AppContext.formatValues.dateTimeValue = "";
		else if (format.equals("month"))
			AppContext.formatValues.monthValue = "";
		else if (format.equals("date_tw"))
			AppContext.formatValues.dateTwValue = "";
		else if (format.equals("month_tw"))
			AppContext.formatValues.monthTwValue = "";
		else if (format.equals("year_tw"))
			AppContext.formatValues.yearTwValue = "";
		else if (format.equals("shift"))
			AppContext.formatValues.shiftValue = "";
		AppContext.dataStore.selectedLabel = "";
		dialog.dialogShell.close();
	}
}
