/*
 * Copies the calendar's year, month and day into the owner's datePicker. It then fires a bare
 * Selection event on the datePicker so its own selection listeners run as if the user had picked
 * that date.
 */
package app.picker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

/**
 * 年月欄選取時, 讓日曆跟著到同一天, 再由日曆的控制器顯示日期時間
 */
final class ReportMenuListener extends SelectionAdapter {

	private DateTimePickerDialog dateTimePicker;

	ReportMenuListener(DateTimePickerDialog dateTimePicker) {
		super();
		this.dateTimePicker = dateTimePicker;
	}

	public final void widgetSelected(SelectionEvent e) {
		dateTimePicker.datePicker.setDate(dateTimePicker.calendar.getYear(),
				dateTimePicker.calendar.getMonth(), dateTimePicker.calendar.getDay());
		dateTimePicker.datePicker.notifyListeners(SWT.Selection, new Event());
	}

}
