/*
 * Shows a modal date, time or shift picker beside a parent shell and blocks in its own event loop
 * until the dialog is disposed. The mode string picks the title, which widgets are visible and how
 * the starting value is parsed into the pickers. An empty starting value falls back to
 * AppContext.dateValues and then to DataUtil's current value. The date, time and shift listeners
 * read the package-visible widget fields and rewrite valueLabel from them. The parent shell stays
 * disabled while the dialog lives and is enabled again once the loop ends or setup throws.
 */
package app.picker;

import app.export.AppContext;
import app.report.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * All work runs in the constructor on the caller's thread, so the caller gets control back only
 * after the dialog closes.
 */
public final class DateTimePickerDialog extends Thread implements Runnable {

	/**
	 * Starts with the default text as given and is overwritten by a listener on each change.
	 */
	Label valueLabel;
	/**
	 * Month calendar; every listener takes the date it reports from here.
	 */
	DateTime datePicker;
	/**
	 * Compact date field kept on the same day as datePicker; it uses the short style in month and
	 * month_tw modes.
	 */
	DateTime calendar;
	/**
	 * Source of the time part, visible only in modes whose lowercased name contains time.
	 */
	DateTime timePicker;
	/**
	 * Shift number, limited to 1 through 5; only shift mode shows it.
	 */
	Spinner shiftSpinner;
	Shell dialogShell;
	private Display display;
	/**
	 * Hand cursor shared by the calendar and the three buttons.
	 */
	private Cursor cursor;

	/**
	 * defaultDateTime must be non-null, since each of the ten known modes reads its length. An
	 * unknown mode keeps an empty title and uses the start value exactly as given.
	 */
	public DateTimePickerDialog(Shell shell
			, int panelX
			, int panelY
			, String mode
			, String defaultDateTime) {
		// 停用Panel
		shell.setEnabled(false);
		String label = "";
		/**
		 * 設定日期時間
		 */
		if(mode.equals("date")) { // 西元日期
			// Two-step fallback: an empty argument takes the stored AppContext.dateValues entry
			// for this mode, and if that is also empty, the current value from DataUtil.
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.date : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getDate() : defaultDateTime;
			label = "西元日期";
		} else if(mode.equals("Date")) { // 西元日期
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.date : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getDate() : defaultDateTime; 
			defaultDateTime = defaultDateTime.replace("/", ""); // 拿掉斜線
			label = "西元日期";
		} else if(mode.equals("time")) { // 時間
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.time : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getTime() : defaultDateTime;
			label = "時間";
		} else if(mode.equals("Time")) { // 時間
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.time : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getTime() : defaultDateTime;
			defaultDateTime = defaultDateTime.replace(":", ""); // 拿掉冒號
			label = "時間";
		} else if(mode.equals("date_time")) { // 西元日期時間
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.dateTime : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getDateTime() : defaultDateTime;
			label = "西元日期時間";
		} else if(mode.equals("month")) { // 民國月份
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.month : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getDate().replace("/", "").substring(0, 6) : defaultDateTime; // 拿掉斜線
			label = "民國月份(西元年+月)";
		} else if(mode.equals("year_tw")) { // 民國年
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.yearTw : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getRocDate() : defaultDateTime;
			label = "民國日期(民國年+月+日)";
		} else if(mode.equals("date_tw")) { // 民國日期
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.dateTw : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getRocDate() : defaultDateTime;
			label = "民國日期(民國年+月+日)";
		} else if(mode.equals("month_tw")) { // 民國月份
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.monthTw : defaultDateTime;
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getRocDate().substring(0, 5) : defaultDateTime;
			label = "民國月份(民國年+月)";
		} else if(mode.equals("shift")) { // 班別
			defaultDateTime = defaultDateTime.length() == 0 ? AppContext.dateValues.shift : defaultDateTime;
			// The default shift is 1, placed after an underscore following the ROC date.
			defaultDateTime = defaultDateTime.length() == 0 ? DataUtil.getRocDate() + "_1" : defaultDateTime;
			label = "班別(民國日期_班次)";
		}		

		try {
			display = Display.getDefault();
			// Child of the disabled parent shell, kept above other windows.
			dialogShell = new Shell(shell, SWT.ON_TOP | SWT.TITLE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			dialogShell.setText(label);
			// Full-width rows span all 3 columns; the shift label takes 1 and the spinner 2, and
			// each of the three buttons takes 1.
			dialogShell.setLayout(new GridLayout(3, false)); // 欄數
			dialogShell.setLocation(panelX, panelY); // [位置]

			{ // 顯示訊息
				valueLabel = new Label(dialogShell, SWT.LEFT);
				valueLabel.setLayoutData(new GridData(GridData.FILL,
						GridData.FILL, true, false, 3, 1)); // 填滿、填滿、公平、否、橫、直
																// (欄、列)
				valueLabel.setForeground(display
						.getSystemColor(SWT.COLOR_RED));
				valueLabel.setBackground(dialogShell.getBackground());
				valueLabel.setAlignment(SWT.LEFT);
				// The label gets the start value before the reformatting below, so it keeps the
				// caller's format even though the local variable is later rewritten.
				valueLabel.setText(defaultDateTime);
				valueLabel.setFont(AppContext.fontFactory.getFont(12));
			}

			{ // 日曆
				datePicker = new DateTime(dialogShell, SWT.CALENDAR | SWT.BORDER);
				datePicker.setLayoutData(new GridData(GridData.FILL,
						GridData.FILL, true, true, 3, 1)); // 填滿、填滿、公平、是、橫、直
																// (欄、列)
				datePicker.setCursor(cursor);
				// Each listener receives this dialog and the mode, so it can read the sibling
				// widgets and choose the output format.
				datePicker.addSelectionListener(new DatePickerListener(this, mode));
			}

			{ // 年月
				calendar = new DateTime(dialogShell, SWT.DATE | // 日期
						(mode.equals("month_tw") || mode.equals("month") ? SWT.SHORT :  SWT.LONG) // 月份模式只顯示年月
						);
				calendar.setLayoutData(new GridData(GridData.FILL,
						GridData.FILL, true, false, 3, 1)); // 填滿、填滿、公平、否、橫、直
																// (欄、列)
				calendar.addSelectionListener(new ReportMenuListener(this));
			}

			{ // 時間
				timePicker = new DateTime(dialogShell, SWT.TIME | SWT.LONG);
				timePicker.setLayoutData(new GridData(GridData.FILL,
						GridData.FILL, true, false, 3, 1)); // 填滿、填滿、公平、否、橫、直
																// (欄、列)
				if (mode.toLowerCase().indexOf("time") < 0){
					timePicker.setVisible(false);
				}				
				timePicker.addSelectionListener(new TimePickerListener(this, mode));
			}

			Label shiftLabel;
			{ // 顯示訊息
				shiftLabel = new Label(dialogShell, SWT.NONE);
				shiftLabel.setLayoutData(new GridData(GridData.FILL,
						GridData.FILL, true, false, 1, 1)); // 填滿、填滿、公平、否、橫、直
																// (欄、列)
				shiftLabel.setForeground(display
						.getSystemColor(SWT.COLOR_RED));
				shiftLabel.setBackground(dialogShell.getBackground());
				shiftLabel.setAlignment(SWT.RIGHT);
				shiftLabel.setText("班次");
				shiftLabel.setFont(AppContext.fontFactory.getFont(12));
			}

			{ // 班次
				shiftSpinner = new Spinner(dialogShell, SWT.BORDER | // 邊界
						SWT.READ_ONLY | // 唯讀
						SWT.LEFT // 靠左
						);
				shiftSpinner.setLayoutData(new GridData(GridData.FILL,
						GridData.FILL, true, false, 2, 1)); // 填滿、填滿、公平、否、橫、直
																// (欄、列)
				shiftSpinner.setMinimum(1); // 最小值
				shiftSpinner.setMaximum(5); // 最大值
				shiftSpinner.setSelection(1); // 預設值
				shiftSpinner.setIncrement(1); // 上下按鈕每次動作時變化的值
				shiftSpinner.setPageIncrement(1); // 滑鼠點擊軌道(上下按鈕的中間部分)時變化的值
				// 設定目前的班次
				if( mode.indexOf("shift") >= 0 ) {
					for(int i = 1; i <= 5; i++) {
						if(defaultDateTime.endsWith(Integer.toString(i))) {
							shiftSpinner.setSelection(i); // 預設值
						}
					}					
				}

				shiftSpinner.addSelectionListener(new ShiftSpinnerListener(this, mode));
			}
			
			// 班次只有在選擇shift時才顯示
			if( mode.indexOf("shift") >= 0 ) {
				shiftSpinner.setVisible(true);
				shiftLabel.setVisible(true);
			} else {
				shiftSpinner.setVisible(false);
				shiftLabel.setVisible(false);
			}

			{ // [清空]按鈕
				Button zero = new Button(dialogShell, SWT.PUSH // 按鈕
				);
				zero.setFont(AppContext.fontFactory.getFont(16)); // 字型
				zero.setText("空白");
				zero.setCursor(cursor);
				zero.setLayoutData(new GridData(GridData.FILL,
						GridData.CENTER, true, false, 1, 1)); // 填滿、置中、公平、否、橫、直
																// (欄、列)
				zero.addSelectionListener(new BlankResetListener(this, mode));
			}

			{ // [取消]按鈕
				Button cancel = new Button(dialogShell, SWT.PUSH // 按鈕
				);
				cancel.setFont(AppContext.fontFactory.getFont(16)); // 字型
				cancel.setText("取消");
				cancel.setCursor(cursor);
				cancel.setLayoutData(new GridData(GridData.FILL,
						GridData.CENTER, true, false, 1, 1)); // 填滿、置中、公平、否、橫、直
																// (欄、列)
				cancel.addSelectionListener(new ZeroResetListener(this, mode));
			}

			// Declared outside its block so it can be made the default button after the pickers
			// are set.
			Button ok;
			{ // [確認]按鈕
				ok = new Button(dialogShell, SWT.PUSH // 按鈕
				);
				ok.setFont(AppContext.fontFactory.getFont(16)); // 字型
				ok.setText("確認");
				ok.setCursor(cursor);
				ok.setLayoutData(new GridData(GridData.FILL,
						GridData.CENTER, true, false, 1, 1)); // 填滿、置中、公平、否、橫、直
																// (欄、列)
				ok.addSelectionListener(new FillValuesListener(this, mode));
			}
			
			// 設定目前的日期時間
			if( mode.equals("date") && defaultDateTime.length() == 10) { // 西元日期
				// Each branch runs only when the start value has the exact length of its mode's
				// format; otherwise the pickers stay as created. A non-numeric part makes
				// Integer.valueOf throw, which lands in the catch below.
				defaultDateTime = defaultDateTime.replace("/", "@"); // 拿掉斜線
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					// setDate takes a 0-based month, hence the -1; 2024/03/05 gives setDate(2024,
					// 2, 5) on both date widgets.
					datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
				}
			} else if( mode.equals("Date") && defaultDateTime.length() == 8) { // 西元日期
				// 20240305 is rebuilt as 2024/03/05 so it can use the same slash split.
				defaultDateTime = defaultDateTime.substring(0, 4) + "/" + defaultDateTime.substring(4, 6) + "/" + defaultDateTime.substring(6); // 補上斜線
				defaultDateTime = defaultDateTime.replace("/", "@"); // 拿掉斜線
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
				}
			} else if( mode.equals("time") && defaultDateTime.length() == 8) { // 時間
				defaultDateTime = defaultDateTime.replace(":", "@"); // 拿掉冒號
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					timePicker.setTime(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]), Integer.valueOf(strArr[2]));
				}
			} else if( mode.equals("Time") && defaultDateTime.length() == 6) { // 時間
				// 143000 is rebuilt as 14:30:00 before splitting.
				defaultDateTime = defaultDateTime.substring(0, 2) + ":" + defaultDateTime.substring(2, 4) + ":" + defaultDateTime.substring(4);
				defaultDateTime = defaultDateTime.replace(":", "@"); // 拿掉冒號
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					timePicker.setTime(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]), Integer.valueOf(strArr[2]));
				}
			} else if( mode.equals("date_time") && defaultDateTime.length() == 19) { // 西元日期時間
				// 2024/03/05 14:30:00 splits at the space into a date half and a time half, and
				// each half is then split on its own separator.
				defaultDateTime = defaultDateTime.replace(" ", "@"); // 拿掉空格
				String[] strArrBasic = defaultDateTime.split("@"); // 拿掉空格
				if(strArrBasic.length == 2) {
					String[] strArr = strArrBasic[0].replace("/", "@").split("@");
					if(strArr.length == 3) {
						datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
						calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					}
					String[] strArrs = strArrBasic[1].replace(":", "@").split("@");
					if(strArrs.length == 3) {
						timePicker.setTime(Integer.valueOf(strArrs[0]), Integer.valueOf(strArrs[1]), Integer.valueOf(strArrs[2]));
					}
				}
			} else if( mode.equals("date_tw") && defaultDateTime.length() == 7) { // 民國日期
				// Adds 1911 to the ROC year: 1130305 gives 2024/03/05.
				defaultDateTime = DataUtil.padInt(Integer.valueOf(defaultDateTime.substring(0, 3)) + 1911, 4) + "/" + defaultDateTime.substring(3, 5) + "/" + defaultDateTime.substring(5, 7);
				defaultDateTime = defaultDateTime.replace("/", "@"); // 拿掉斜線
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
				}
			} else if( mode.equals("month") && defaultDateTime.length() == 6) { // 民國月份
				// The month value carries no day, so DataUtil.getCurrentDay fills it in: 202403 on
				// the 5th gives 2024/03/05.
				defaultDateTime = defaultDateTime.substring(0, 4) + "/" + defaultDateTime.substring(4, 6) + "/" + DataUtil.padLeft(DataUtil.getCurrentDay(), 2);
				defaultDateTime = defaultDateTime.replace("/", "@"); // 拿掉斜線
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
				}
			} else if( mode.equals("month_tw") && defaultDateTime.length() == 5) { // 民國月份
				// Same for ROC months: 11303 on the 5th gives 2024/03/05.
				defaultDateTime = DataUtil.padInt(Integer.valueOf(defaultDateTime.substring(0, 3)) + 1911, 4) + "/" + defaultDateTime.substring(3, 5) + "/" + DataUtil.padLeft(DataUtil.getCurrentDay(), 2);
				defaultDateTime = defaultDateTime.replace("/", "@"); // 拿掉斜線
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
				}
			} else if( mode.equals("year_tw") && defaultDateTime.length() == 3) { // 民國年
				// 目前月份以台灣時區計算
				SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
				// year_tw holds only the year, so the month comes from the clock in GMT+8 and the
				// day from DataUtil.getCurrentDay; 113 on March 5 gives 2024/03/05.
				monthFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				defaultDateTime = DataUtil.padInt(Integer.valueOf(defaultDateTime.substring(0, 3)) + 1911, 4) + "/" 
												+ DataUtil.padLeft(monthFormat.format(new Date()), 2) + "/"
												+ DataUtil.padLeft(DataUtil.getCurrentDay(), 2);
				defaultDateTime = defaultDateTime.replace("/", "@"); // 拿掉斜線
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
				}
			} else if( mode.equals("shift") && defaultDateTime.length() == 9) { // 班別
				// Only the seven date digits of 1130305_2 are used here; the shift digit was
				// already put in the spinner above.
				defaultDateTime = DataUtil.padInt(Integer.valueOf(defaultDateTime.substring(0, 3)) + 1911, 4) 
												+ "/" + defaultDateTime.substring(3, 5) 
												+ "/" + defaultDateTime.substring(5, 7); // 轉成西元日期
				defaultDateTime = defaultDateTime.replace("/", "@"); // 拿掉斜線
				String[] strArr = defaultDateTime.split("@");
				if(strArr.length == 3) {
					datePicker.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
					calendar.setDate(Integer.valueOf(strArr[0]), Integer.valueOf(strArr[1]) - 1, Integer.valueOf(strArr[2])); 
				}
			}
			
			// 設定按鈕[確認]為預選
			dialogShell.setDefaultButton(ok);

			// pack sizes the shell to its grid before it opens at the given position.
			dialogShell.pack();
			dialogShell.open();
			// Local event loop: the constructor stays here until dialogShell is disposed.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {

			// Any failure in setup or in the loop closes the dialog, such as a
			// NumberFormatException from a malformed start value. Errors from close are ignored,
			// including the case where dialogShell is still null because the Shell could not be
			// made.
			try {
				dialogShell.close();
			} catch (Exception e1) {
			}
		}
		// 設定Panel的可用
		shell.setEnabled(true);
	}

}
