/*
 * Copies the second date picker's date into the main date picker and shows it on the value label
 * in slash form.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyDateListener extends SelectionAdapter
{
	private DateTimeDialog	dialog;
	
	CopyDateListener(final DateTimeDialog DATETIMEDIALOG)
	{
		super();
		dialog = DATETIMEDIALOG;
	}

	@Override
	public final void widgetSelected(final SelectionEvent EVENT)
	{
		String datetime = new StringBuilder(String.valueOf(dialog.secondDatePicker.getYear())).append("/")
				.append(DataUtil.padInt(dialog.secondDatePicker.getMonth() + 1, 2)).append("/").append(DataUtil.padInt(dialog.secondDatePicker.getDay(), 2)).toString();
		// The month goes back to zero-based before setDate; the length check skips the copy if the
		// split does not give three parts.
		String[] dateArray = datetime.replace("/", "@").split("@");
		if (dateArray.length == 3)
			dialog.datePicker.setDate(new Integer(dateArray[0]), new Integer(dateArray[1]) - 1, new Integer(dateArray[2]));
		dialog.valueLabel.setText(datetime);
	}
}
