/*
 * Commits the dialog's current picker values when selected. It builds every candidate string from
 * the date picker, time picker and shift spinner, stores the one matching its format in
 * Bootstrap.dataCache and as Bootstrap.queryResults.selectedLabel, then closes the dialog shell.
 * The format string fixed at construction picks the branch; an unknown format stores nothing but
 * still closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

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
		// getMonth is zero-based in SWT's DateTime, hence the +1; with padInt giving two digits, 7
		// May 2023 (month index 4) becomes 2023/05/07.
		String value = new StringBuilder(String.valueOf(dialog.datePicker.getYear())).append("/")
				.append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2)).append("/").append(DataUtil.padInt(dialog.datePicker.getDay(), 2)).toString();
		
		// Year and month with no separator, e.g. 202305.
		String month = new StringBuilder(String.valueOf(dialog.datePicker.getYear())).append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2)).toString();
		
		// Hours, minutes and seconds joined by colons, e.g. 09:05:30.
		String time = new StringBuilder(String.valueOf(DataUtil.padInt(dialog.timePicker.getHours(), 2))).append(":")
				.append(DataUtil.padInt(dialog.timePicker.getMinutes(), 2)).append(":").append(DataUtil.padInt(dialog.timePicker.getSeconds(), 2)).toString();
		
		// ROC (Taiwan) calendar: year counted from 1911, padded to three digits
		String twDate = new StringBuilder(String.valueOf(DataUtil.padInt(dialog.datePicker.getYear() - 1911, 3))).append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2))
				.append(DataUtil.padInt(dialog.datePicker.getDay(), 2)).toString();
		
		// Appends the spinner's integer after an underscore, e.g. 1120507_2 for shift 2.
		String twDateShift = new StringBuilder(String.valueOf(twDate)).append("_").append(dialog.shiftSpinner.getSelection()).toString();
		
		if (format.equals("date"))
		{
			Bootstrap.dataCache.dateValue = value;
			Bootstrap.queryResults.selectedLabel = value;
		}
		else if (format.equals("Date"))
		{
			// The capitalised variant stores the date without slashes, e.g. 20230507; Time below
			// drops the colons in the same way.
			Bootstrap.dataCache.dateValue = value.replace("/", "");
			Bootstrap.queryResults.selectedLabel = value.replace("/", "");
		}
		else if (format.equals("time"))
		{
			Bootstrap.dataCache.time = time;
			Bootstrap.queryResults.selectedLabel = time;
		}
		else if (format.equals("Time"))
		{
			Bootstrap.dataCache.time = time.replace(":", "");
			Bootstrap.queryResults.selectedLabel = time.replace(":", "");
		}
		else if (format.equals("date_time"))
		{
			Bootstrap.dataCache.dateTimeValue = new StringBuilder(String.valueOf(value)).append(" ").append(time).toString();
			Bootstrap.queryResults.selectedLabel = new StringBuilder(String.valueOf(value)).append(" ").append(time).toString();
		}
		else if (format.equals("month"))
		{
			Bootstrap.dataCache.monthValue = month;
			Bootstrap.queryResults.selectedLabel = month;
		}
		else if (format.equals("date_tw"))
		{
			Bootstrap.dataCache.dateTwValue = twDate;
			Bootstrap.queryResults.selectedLabel = twDate;
		}
		else if (format.equals("month_tw"))
		{
			// The first five characters are the three-digit year and the two-digit month, e.g.
			// 11205 for May 2023; year_tw below keeps only the first three, e.g. 112.
			Bootstrap.dataCache.monthTwValue = twDate.substring(0, 5);
			Bootstrap.queryResults.selectedLabel = twDate.substring(0, 5);
		}
		else if (format.equals("year_tw"))
		{
			Bootstrap.dataCache.yearTwValue = twDate.substring(0, 3);
			Bootstrap.queryResults.selectedLabel = twDate.substring(0, 3);
		}
		else if (format.equals("shift"))
		{
			Bootstrap.dataCache.shiftValue = twDateShift;
			Bootstrap.queryResults.selectedLabel = twDateShift;
		}
		
		// Closing comes after the stores, so readers of Bootstrap see the new value once the
		// dialog is gone.
		dialog.dialogShell.close();
	}
}
