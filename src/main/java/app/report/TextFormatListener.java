/*
 * Renders the dialog's current date, time and shift selections in the configured format onto the
 * value label each time the widget it listens to is selected. Unlike the date-format listener it
 * changes neither picker, and unlike the confirm listener it stores nothing and leaves the dialog
 * open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class TextFormatListener extends SelectionAdapter
{
	private DateTimeDialog	dialog;
	private final String	format;
	
	TextFormatListener(final DateTimeDialog DATETIMEDIALOG, final String FORMAT)
	{
		super();
		dialog = DATETIMEDIALOG;
		format = FORMAT;
	}

	@Override
	public final void widgetSelected(final SelectionEvent EVENT)
	{
		// SWT months are zero-based, so the +1 makes month index 11 print as 12, e.g. 2023/12/31.
		String value = new StringBuilder(String.valueOf(dialog.datePicker.getYear())).append("/")
				.append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2)).append("/").append(DataUtil.padInt(dialog.datePicker.getDay(), 2)).toString();
		
		String month = new StringBuilder(String.valueOf(dialog.datePicker.getYear())).append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2)).toString();
		
		String time = new StringBuilder(String.valueOf(DataUtil.padInt(dialog.timePicker.getHours(), 2))).append(":")
				.append(DataUtil.padInt(dialog.timePicker.getMinutes(), 2)).append(":").append(DataUtil.padInt(dialog.timePicker.getSeconds(), 2)).toString();
		
		// ROC (Taiwan) calendar: year counted from 1911, padded to three digits
		String twDate = new StringBuilder(String.valueOf(DataUtil.padInt(dialog.datePicker.getYear() - 1911, 3))).append(DataUtil.padInt(dialog.datePicker.getMonth() + 1, 2))
				.append(DataUtil.padInt(dialog.datePicker.getDay(), 2)).toString();
		
		// The shift variant is the Taiwan date, an underscore and the spinner value, e.g.
		// 1121231_3.
		String twDateShift = new StringBuilder(String.valueOf(twDate)).append("_").append(dialog.shiftSpinner.getSelection()).toString();
		
		// An unknown format keeps this empty string, which blanks the label.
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
		
		// For month_tw the label shows the first five characters, e.g. 11212, and for year_tw the
		// first three, e.g. 112.
		dialog.valueLabel.setText(showValue);
	}
}
