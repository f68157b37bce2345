/*
 * Rebuilds the chosen value whenever the dialog's month calendar is clicked and shows it in the
 * dialog's value label, in the format the mode names. It reads the date, time and shift widgets
 * straight from the DateTimePickerDialog fields. It also moves the compact date field to the same
 * day, so both date widgets agree.
 */
package app.picker;

import app.report.DataUtil;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DatePickerListener extends SelectionAdapter {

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
	DatePickerListener(DateTimePickerDialog dateTimePicker, String mode) {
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
		
		// SWT months count from 0, hence the +1; March 5, 2024 gives 2024/03/05 when padInt fills
		// to width 2.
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
		// The ROC year is 2024 - 1911 = 113, so March 5, 2024 on shift 2 reads 1130305_2.
		String shift = date_tw + "_" + dateTimePicker.shiftSpinner.getSelection();
		String value = "";
		
		// Modes are compared case-sensitively, so date and Date differ; an unmatched mode leaves
		// value empty and blanks the label.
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

		// 讓日曆選取年月日與日曆一致
		String[] strArr = date.replace("/", "@").split("@");
		// date always holds two slashes, so this split gives year, month and day, and setDate gets
		// the month back at 0-based.
		if (strArr.length == 3) {
			dateTimePicker.calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1,
					Integer.valueOf(strArr[2]));
		}
		
		// 顯示日期時間
		dateTimePicker.valueLabel.setText(value);
	}

}
