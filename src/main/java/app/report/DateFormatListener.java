/*
 * On each selection, renders the main date picker, time picker and shift spinner in the dialog's
 * format onto the value label, and mirrors the main picker's date onto the second date picker. It
 * builds the same candidate strings as the confirm listener but writes nothing to Bootstrap, so
 * the dialog stays open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DateFormatListener extends SelectionAdapter
{
	private DateTimeDialog	dialog;
	private final String	format;
	
	DateFormatListener(final DateTimeDialog DATETIMEDIALOG, final String FORMAT)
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
		
		// For example, 2023/05/07 with shift 2 gives 1120507_2.
		String twDateShift = new StringBuilder(String.valueOf(twDate)).append("_").append(dialog.shiftSpinner.getSelection()).toString();
		
		// Stays empty for an unrecognised format, which blanks the label.
		String showValue = "";
		
		if (format.equals("date"))
			showValue = value;
		else if (format.equals("Date"))
			showValue = value.replace("/", "");
		else if (format.equals("time"))
			showValue = time;
		else if (format.equals("Time"))
			showValue = time.replace(":", "");
		else if (format.equals("date_time"))
			showValue = new StringBuilder(String.valueOf(value)).append(" ").append(time).toString();
		else if (format.equals("month"))
			showValue = month;
		else if (format.equals("date_tw"))
			showValue = twDate;
		else if (format.equals("month_tw"))
			showValue = twDate.substring(0, 5);
		else if (format.equals("year_tw"))
			showValue = twDate.substring(0, 3);
		else if (format.equals("shift"))
			showValue = twDateShift;
		
		// Parses the slash date, e.g. 2023/05/07 into 2023, 05 and 07, and sets the second picker
		// with month 4, since setDate takes a zero-based month. This keeps both pickers on the
		// same day.
		String[] datetime = value.replace("/", "@").split("@");
		if (datetime.length == 3)
			dialog.secondDatePicker.setDate(new Integer(datetime[0]), new Integer(datetime[1]) - 1, new Integer(datetime[2]));
		// The label is set last, after both pickers agree.
		dialog.valueLabel.setText(showValue);
	}
}
