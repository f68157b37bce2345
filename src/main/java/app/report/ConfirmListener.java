package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Stores the picked value in the shared format field for this key and in the shared selected
 * label, then closes the dialog.
 */
final class ConfirmListener extends SelectionAdapter
{
	private DateTimeDialog	dialog;
	private final String	format;
	
	ConfirmListener(final DateTimeDialog DATETIMEDIALOG, final String FORMAT)
	{
		super();
		dialog = DATETIMEDIALOG;
		format = FORMAT;
	}

	@Override
	public final void widgetSelected(final SelectionEvent EVENT)
	{
		String value = new StringBuilder(String.valueOf(dialog.datePicker.getYear())).append("/")
				.append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2)).append("/").append(DataUtil.padInt(dialog.datePicker.getDay(), 2)).toString();
		
		String month = new StringBuilder(String.valueOf(dialog.datePicker.getYear())).append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2)).toString();
		
		String time = new StringBuilder(String.valueOf(DataUtil.padInt(dialog.timePicker.getHours(), 2))).append(":")
				.append(DataUtil.padInt(dialog.timePicker.getMinutes(), 2)).append(":").append(DataUtil.padInt(dialog.timePicker.getSeconds(), 2)).toString();
		
		// ROC (Taiwan) calendar: year counted from 1911, padded to three digits
		String twDate = new StringBuilder(String.valueOf(DataUtil.padInt(dialog.datePicker.getYear() - 1911, 3))).append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2))
				.append(DataUtil.padInt(dialog.datePicker.getDay(), 2)).toString();
		
		String twDateShift = new StringBuilder(String.valueOf(twDate)).append("_").append(dialog.shiftSpinner.getSelection()).toString();
		
		// Each key writes its own field, but "date" and "Date" share dateValue and "time" and
		// "Time" share time, so the last confirm of either wins.
		if (format.equals("date"))
		{
			AppContext.formatValues.dateValue = value;
			AppContext.dataStore.selectedLabel = value;
		}
		else if (format.equals("Date"))
		{
			AppContext.formatValues.dateValue = value.replace("/", "");
			AppContext.dataStore.selectedLabel = value.replace("/", "");
		}
		else if (format.equals("time"))
		{
			AppContext.formatValues.time = time;
			AppContext.dataStore.selectedLabel = time;
		}
		else if (format.equals("Time"))
		{
			AppContext.formatValues.time = time.replace(":", "");
			AppContext.dataStore.selectedLabel = time.replace(":", "");
		}
		else if (format.equals("date_time"))
		{
			AppContext.formatValues.dateTimeValue = new StringBuilder(String.valueOf(value)).append(" ").append(time).toString();
			AppContext.dataStore.selectedLabel = new StringBuilder(String.valueOf(value)).append(" ").append(time).toString();
		}
		else if (format.equals("month"))
		{
			AppContext.formatValues.monthValue = month;
			AppContext.dataStore.selectedLabel = month;
		}
		else if (format.equals("date_tw"))
		{
			AppContext.formatValues.dateTwValue = twDate;
			AppContext.dataStore.selectedLabel = twDate;
		}
		else if (format.equals("month_tw"))
		{
			// Five characters are the three-digit ROC year plus the two-digit month.
			AppContext.formatValues.monthTwValue = twDate.substring(0, 5);
			AppContext.dataStore.selectedLabel = twDate.substring(0, 5);
		}
		else if (format.equals("year_tw"))
		{
			AppContext.formatValues.yearTwValue = twDate.substring(0, 3);
			AppContext.dataStore.selectedLabel = twDate.substring(0, 3);
		}
		else if (format.equals("shift"))
		{
			AppContext.formatValues.shiftValue = twDateShift;
			AppContext.dataStore.selectedLabel = twDateShift;
		}
		
		// Closing comes after the stores, so readers of AppContext see the new value once the
		// dialog is gone.
		dialog.dialogShell.close();
	}
}
