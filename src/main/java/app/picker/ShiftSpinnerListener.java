/*
 * Updates the dialog's value label whenever the shift spinner changes. It rebuilds the text from
 * the current calendar date, time and shift in the format the mode names. Unlike
 * DatePickerListener, it leaves the date widgets alone, since only the spinner moved.
 */
package app.picker;

import app.report.DataUtil;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShiftSpinnerListener extends SelectionAdapter {

	private DateTimePickerDialog dateTimePicker;
	/**
	 * 目前的動作
	 */
	private final String mode;

	/**
	 * 控制器的初始設定
	 * 
	 * @param dateTimePicker
	 *            日期時間選擇視窗
	 * @param mode
	 *            目前的動作
	 */
	ShiftSpinnerListener(DateTimePickerDialog dateTimePicker, String mode) {
		super();
		this.dateTimePicker = dateTimePicker;
		this.mode = mode;
	}

	/**
	 * 控制器的執行動作
	 * 
	 * @param e
	 *            事件物件
	 */
	public final void widgetSelected(SelectionEvent e) {
		
		// SWT months are 0-based, hence the +1.
		String date = Integer.toString(dateTimePicker.datePicker.getYear()) + "/"
				+ DataUtil.padInt(dateTimePicker.datePicker.getMonth() + 1, 2) + "/"
				+ DataUtil.padInt(dateTimePicker.datePicker.getDay(), 2);
		String date_z = Integer.toString(dateTimePicker.datePicker.getYear())  
				+ DataUtil.padInt(dateTimePicker.datePicker.getMonth() + 1, 2);
		String time = DataUtil.padInt(dateTimePicker.timePicker.getHours(), 2) + ":"
				+ DataUtil.padInt(dateTimePicker.timePicker.getMinutes(), 2) + ":"
				+ DataUtil.padInt(dateTimePicker.timePicker.getSeconds(), 2);
		// 民國年取得時候要減1911
		String date_tw = DataUtil.padInt(dateTimePicker.datePicker.getYear() - 1911, 3) 
				+ DataUtil.padInt(dateTimePicker.datePicker.getMonth() + 1, 2)
				+ DataUtil.padInt(dateTimePicker.datePicker.getDay(), 2);
		// Used only in shift mode: March 5, 2024 on shift 3 reads 1130305_3 when padInt fills
		// widths 3, 2 and 2.
		String shift = date_tw + "_" + dateTimePicker.shiftSpinner.getSelection();
		String value = "";
		
		// Modes are compared case-sensitively; a mode that matches nothing clears the label.
		if (mode.equals("date")) {
			value = date;
		} else if (mode.equals("Date")) {
			value = date.replace("/", "");
		} else if (mode.equals("time")) {
			value = time;
		} else if (mode.equals("Time")) {
			value = time.replace(":", "");
		} else if (mode.equals("date_time")) {
			value = date + " " + time;
		} else if (mode.equals("month")) {
			value = date_z; // 拿掉斜線
		} else if (mode.equals("date_tw")) { 
			value = date_tw;
		} else if (mode.equals("month_tw")) { 
			value = date_tw.substring(0, 5);
		} else if (mode.equals("year_tw")) { 
			value = date_tw.substring(0, 3);
		} else if (mode.equals("shift")) { 
			value = shift;
		}

		// 顯示日期時間
		dateTimePicker.valueLabel.setText(value);
	}

}
